/*
 * Plain data for one side-menu row, read field by field by SideMenuAdapter.
 */
package com.dorverix.anatomy.adapters;

public class SideMenuItem {
    public String title;
    public int count;
    public int iconResId;
    public int groupId;
    public boolean isLocked;
}
