/*
 * Parses a window description from an XML string into a WidgetNode tree and turns its root into a
 * LinearLayout. loadWindow walks the pull-parser events and keeps current as the open node. A
 * start tag creates a node that records the asset path, an end tag steps back to its parent, and
 * the first Window tag becomes the owner. Every node is built with the context last passed to
 * setContext on the shared instance.
 */
package com.nx.assist.ui;

import android.content.Context;
import android.util.Log;
import android.util.Xml;
import android.widget.LinearLayout;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.xmlpull.v1.XmlPullParser;

public class ConfigLoader {

    /**
     * Created lazily by getInstance.
     */
    private static ConfigLoader instance;
    private Context context = null;

    private ConfigLoader() {
    }

    public static ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    public void setContext(Context ctx) {
        this.context = ctx;
    }


    /**
     * Copies each attribute of the current start tag into the node by name.
     */
    private void readAttributes(XmlPullParser parser, WidgetNode node) {
        int cAttr = parser.getAttributeCount();
        for (int i = 0; i < cAttr; i++) {
            node.putAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
    }

    /**
     * The XML comes from xml, while assetPath is only checked for existence and recorded on each
     * node. Returns null when the path is missing or no Window tag is found. Example: for
     * <Window><Page/></Window>, Page becomes a child of the Window node, and Page's end tag moves
     * current back to Window.
     */
    public LinearLayout loadWindow(String xml, String assetPath) {
        WidgetNode owner = null;
        File f = new File(assetPath);
        if (!f.exists()) {
            return null;
        }
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            // With namespaces off, a prefixed name such as a:b stays whole in tag and attribute
            // names.
            xmlPullParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes("UTF-8")), "utf-8");
            WidgetNode current = null;
            int type;
            parsing:
            while ((type = xmlPullParser.getEventType()) != XmlPullParser.END_DOCUMENT) {

                switch (type) {
                    case XmlPullParser.END_TAG:
                        if (current != null) {
                            current = current.getParent();
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        WidgetNode node = new WidgetNode(context, name, assetPath);

                        readAttributes(xmlPullParser, node);

                        if (name.equals("Window")) {
                            // a second window ends parsing
                            if (owner != null)
                                break parsing;
                            owner = node;
                        } else {
                            if (owner != null) {
                                current.addChild(node);
                            } else {
                                // Before the first Window, a new node is not attached: it is
                                // replaced by current, so current keeps its value.
                                node = current;
                            }
                        }
                        current = node;
                        break;
                    default:
                        break;
                }
                // Advancing at the end of the loop means getEventType reports each event exactly
                // once.
                xmlPullParser.next();
            }

        } catch (Exception e) {
            // Errors are only logged, and a Window reached before the failure is still built
            // below.
            Log.i("NX", "err:" + e.toString());
        }
        if (owner != null)
            return (LinearLayout) owner.createView();
        return null;
    }
}
