package com.talrivik.onlineprep.utils;

/**
 * The online-prep module's name for the app's link movement method that hands a tapped link
 * to {@code onLinkClick(url)} ({@link pws.nactus.util.TextViewLinkHandler}).
 */
public abstract class TextViewLinkHandler extends pws.nactus.util.TextViewLinkHandler {
}
