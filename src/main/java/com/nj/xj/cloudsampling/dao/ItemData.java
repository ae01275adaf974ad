/*
 * Menu entry whose icon resource id and title are fixed by the constructor, which takes menuId
 * first; menuId and canClick can be changed later through setters.
 */
package com.nj.xj.cloudsampling.dao;

public class ItemData {
    private int iconResource;
    private String title;
    private String menuId;
    private Boolean canClick;

    public ItemData(String menuId, int iconResource, String title, Boolean canClick ) {
        this.iconResource = iconResource;
        this.title = title;
        this.menuId = menuId;
        this.canClick = canClick;
    }

    public int getIconResource() {
        return iconResource;
    }
    public String getTitle() {
        return title;
    }

    public String getMenuId() {
        // A null menuId is replaced by an empty string and stored, so this getter never returns
        // null.
        if (menuId == null){
            menuId="";
        }
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public Boolean getCanClick() {
        return canClick;
    }

    public void setCanClick(Boolean canClick) {
        this.canClick = canClick;
    }
}
