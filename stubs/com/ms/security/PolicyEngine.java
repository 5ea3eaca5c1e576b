package com.ms.security;

/**
 * Stand-in for the permission engine of the browser's old Java virtual machine, where a signed
 * applet asserted a permission before opening top-level windows. This JVM has no such sandbox,
 * so asserting a permission has no effect.
 */
public class PolicyEngine {
    public static void assertPermission(PermissionID id) {
    }
}
