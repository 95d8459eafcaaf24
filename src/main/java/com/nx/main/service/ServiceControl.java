package com.nx.main.service;

/**
 * What MainActivity may ask of the bound service.
 */
public interface ServiceControl {
    void enable();

    void disable();

    void startScript();

    void setLoadListener(ViewLoadListener listener);
}
