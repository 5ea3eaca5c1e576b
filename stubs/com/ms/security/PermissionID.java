package com.ms.security;

/**
 * Stand-in for the permission names of the browser's old Java virtual machine; only the UI
 * permission is asserted (see PolicyEngine).
 */
public class PermissionID {
    public static final PermissionID UI = new PermissionID();
}
