package com.branovex.utils;

/**
 * A component told when its owner attaches it and detaches it again.
 */
public interface Attachable {

    void onAttach();

    void onDetach();
}
