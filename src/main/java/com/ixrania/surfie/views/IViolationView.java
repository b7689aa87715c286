package com.ixrania.surfie.views;

import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;

/**
 * A view that shows one violation.
 */
public interface IViolationView {
    /**
     * Shows the violation.
     */
    void setData(ViolationResponseEntity data);
}
