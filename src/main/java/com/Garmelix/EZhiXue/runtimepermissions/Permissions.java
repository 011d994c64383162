package com.Garmelix.EZhiXue.runtimepermissions;

/**
 * Defines all permission status types.
 */
enum Permissions {
    /**
     * Status values; NOT_FOUND is kept apart from DENIED.
     */
    GRANTED, DENIED, NOT_FOUND
}
