// Stand-in for Play services' TextTrackStyle (cast.TextTrackStyle): how text tracks are drawn,
// parcelled by the tree's TextTrackStyleCreator.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.util.Arrays;
import java.util.List;

public class TextTrackStyle extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TextTrackStyle> CREATOR = new TextTrackStyleCreator();
    private final int versionCode;
    private final float fontScale;
    private final int foregroundColor;
    private final int backgroundColor;
    private final int edgeType;
    private final int edgeColor;
    private final int windowType;
    private final int windowColor;
    private final int windowCornerRadius;
    private final String fontFamily;
    private final int fontStyle;
    private final int fontGenericFamily;
    /** The custom data, as JSON text. */
    String z;

    public TextTrackStyle(int versionCode, float fontScale, int foregroundColor, int backgroundColor, int edgeType,
            int edgeColor, int windowType, int windowColor, int windowCornerRadius, String fontFamily, int fontStyle,
            int fontGenericFamily, String customData) {
        this.versionCode = versionCode;
        this.fontScale = fontScale;
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.windowType = windowType;
        this.windowColor = windowColor;
        this.windowCornerRadius = windowCornerRadius;
        this.fontFamily = fontFamily;
        this.fontStyle = fontStyle;
        this.fontGenericFamily = fontGenericFamily;
        // Kept as given, valid JSON or not; Play services parses it and drops text that fails to
        // parse.
        this.z = customData;
    }

    public int a() {
        return versionCode;
    }

    public float b() {
        return fontScale;
    }

    public int c() {
        return foregroundColor;
    }

    public int d() {
        return backgroundColor;
    }

    public int e() {
        return edgeType;
    }

    public int f() {
        return edgeColor;
    }

    public int g() {
        return windowType;
    }

    public int h() {
        return windowColor;
    }

    public int i() {
        return windowCornerRadius;
    }

    public String j() {
        return fontFamily;
    }

    public int k() {
        return fontStyle;
    }

    public int l() {
        return fontGenericFamily;
    }

    private List<Object> values() {
        return Arrays.<Object>asList(versionCode, fontScale, foregroundColor, backgroundColor, edgeType, edgeColor,
                windowType, windowColor, windowCornerRadius, fontFamily, fontStyle, fontGenericFamily, z);
    }

    /**
     * Compares z as raw text, where Play services compares the parsed JSON, so two styles whose
     * custom data differs only in spacing or key order are unequal here.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof TextTrackStyle && values().equals(((TextTrackStyle) o).values());
    }

    @Override
    public int hashCode() {
        return values().hashCode();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        TextTrackStyleCreator.writeTextTrackStyle(this, parcel, flags);
    }
}
