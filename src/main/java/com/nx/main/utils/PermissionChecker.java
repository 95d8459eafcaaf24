package com.nx.main.utils;

/**
 * Type of the splash screen's checker field; the checks themselves are AppHelper's and
 * PermissionManager's.
 */
public class PermissionChecker {
}
