/*
 * Lists nine widget kinds, and their declaration order fixes each ordinal.
 */
package com.nx.baseui;

public enum WidgetType {
    TEXT_VIEW,EDIT_TEXT,BUTTON , CHECK_BOX,RADIIO_GROUP , SPINNER , IMAGE_VIEW , WEB_VIEW,LINE;
}
