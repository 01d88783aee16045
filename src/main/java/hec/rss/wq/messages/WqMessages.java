/*
 * Hands out I18n message lookups that are all bound to one fixed bundle name. The static block
 * loads that bundle when the class initializes, so a missing bundle fails on first use.
 */
package hec.rss.wq.messages;

import hec.util.I18n;

import java.util.ResourceBundle;

public final class WqMessages  extends I18n {
	
    public static final String BUNDLE_NAME = "hec.rss.wq.util.WQ";
    
    static {
    	ResourceBundle.getBundle(BUNDLE_NAME);
    }

    protected WqMessages(String name, String bundle) {
    	super(name, bundle);
    }

    public static I18n getMessages(String name) {
        return new WqMessages(name, BUNDLE_NAME);
    } 
}
