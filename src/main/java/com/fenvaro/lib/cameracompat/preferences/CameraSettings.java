/*
 * Builds a tree of camera preferences from an XML resource by reflection, mapping each tag to a
 * class of this package unless the tag is already a qualified name. Every created preference gets
 * the shared data store, and a stack of open elements attaches each one to its enclosing group in
 * document order. getPreferenceGroup inflates and then calls initPreference, an empty hook that
 * subclasses can override to prune entries for a given camera id and parameters.
 */
package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import androidx.preference.PreferenceDataStore;

import com.fenvaro.lib.cameracompat.CameraParameters;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.LinkedList;
import java.util.Deque;

/**
 * Inflates a camera preference XML (tags are the class names of this package) into a
 * PreferenceGroup whose values persist in the given data store, then lets initPreference fit it
 * to the camera.
 */
public class CameraSettings {
    private final PreferenceDataStore dataStore;
    private final Context context;

    public CameraSettings(PreferenceDataStore dataStore, Context context) {
        this.dataStore = dataStore;
        this.context = context;
    }

    public PreferenceGroup getPreferenceGroup(int xmlRes, int cameraId, CameraParameters parameters) {
        PreferenceGroup group = inflate(xmlRes);
        // The group is returned after initPreference has had its chance to adjust it.
        initPreference(group, cameraId, parameters);
        return group;
    }

    /**
     * Removes or adjusts entries the camera does not support; the default keeps them all.
     */
    public void initPreference(PreferenceGroup group, int cameraId, CameraParameters parameters) {
    }

    public PreferenceGroup inflate(int xmlRes) {
        PreferenceGroup root = null;
        // One entry per open tag; a non-group pushes null, so each END_TAG pop matches its own
        // START_TAG.
        Deque<PreferenceGroup> stack = new LinkedList<>();
        try (XmlResourceParser parser = context.getResources().getXml(xmlRes)) {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    CameraPreference preference = create(parser.getName(), attrs);
                    preference.setPreferenceDataStore(dataStore);
                    // The document's first element has no enclosing element, so it is not attached
                    // to anything.
                    if (!stack.isEmpty()) {
                        stack.peek().addChild(preference);
                    }
                    if (preference instanceof PreferenceGroup) {
                        // The first group seen becomes the root; if the XML has no group element,
                        // null is returned.
                        if (root == null) {
                            root = (PreferenceGroup) preference;
                        }
                        stack.push((PreferenceGroup) preference);
                    } else {
                        stack.push(null);
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    stack.pop();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Parse and read failures become an unchecked exception that keeps the cause.
            throw new IllegalStateException("Bad camera preference XML", e);
        }
        return root;
    }

    private CameraPreference create(String tag, AttributeSet attrs) {
        // A tag of "PreferenceGroup" becomes
        // "com.fenvaro.lib.cameracompat.preferences.PreferenceGroup"; a tag containing a dot is
        // used as is.
        String name = tag.indexOf('.') >= 0 ? tag : CameraSettings.class.getPackage().getName() + "." + tag;
        try {
            // Each class needs a public (Context, AttributeSet) constructor. The AttributeSet is
            // backed by the parser, so it reflects the current tag's attributes only while that
            // constructor runs.
            Constructor<?> constructor = Class.forName(name).getConstructor(Context.class, AttributeSet.class);
            return (CameraPreference) constructor.newInstance(context, attrs);
        } catch (ReflectiveOperationException e) {
            // A missing class or constructor, or a constructor that throws, ends up here.
            throw new IllegalStateException("Unknown camera preference " + tag, e);
        }
    }
}
