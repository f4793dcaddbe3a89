/*
 * Serializable holder for one online theme's title, icon, url and package name.
 */
package com.sydarex.emoji.keyboard.font.view;

import java.io.Serializable;

public class OnlineThemeInfo implements Serializable {

    public String title;
    public String icon;
    public String url;
    public String package_name;
}
