package com.ixtetra.level1;

/**
 * What to do once PermissionsManager finds the asked permissions granted or refused.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
