/*
 * Gson target for the theme list. A response without the themes key leaves the list null.
 */
package com.sydarex.emoji.keyboard.font.utils;

import com.sydarex.emoji.keyboard.font.view.OnlineThemeInfo;

import java.util.List;

/**
 * The theme server's answer: {"themes":[{"title","icon","url","package_name"}]}.
 */
public class OnlineThemeFromServer {

	public List<OnlineThemeInfo> themes;
}
