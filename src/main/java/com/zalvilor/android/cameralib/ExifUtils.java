/*
 * Reads the EXIF tags of an image file into a flat map of strings keyed by the KEY_ constants.
 * readExifAttributes opens the file with ExifInterface and copies each tag as text; for GPS it
 * calls parseGpsCoordinate to turn the degree, minute and second rationals plus the hemisphere
 * letter into signed decimal degrees. The file path itself is stored under KEY_PATH so a caller
 * can tell which file a map came from.
 */
package com.zalvilor.android.cameralib;

import android.media.ExifInterface;
import android.os.Build;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ExifUtils {
    public static final String KEY_MODIFIED_TIME = "modified_time";
    public static final String KEY_LATITUDE = "location_latitude";
    public static final String KEY_LONGITUDE = "location_longitude";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_MAKER = "maker";
    public static final String KEY_MODEL = "model";
    public static final String KEY_FLASH = "flash";
    public static final String KEY_FOCAL_LENGTH = "focal_length";
    public static final String KEY_WHITE_BALANCE = "white_balance";
    public static final String KEY_APERTURE = "aperture";
    public static final String KEY_EXPOSURE_TIME = "exposure_time";
    public static final String KEY_ISO = "iso";
    public static final String KEY_PATH = "path";

    /**
     * Throws IOException when ExifInterface cannot read the file. Tags absent from the file are
     * stored as null values, except latitude and longitude, which become "0.0" because the parser
     * returns 0 for missing input.
     */
    public static Map<String, String> readExifAttributes(String filePath)
            throws IOException {
        Map<String, String> attributes = new HashMap<>();
        ExifInterface exif = new ExifInterface(filePath);

        String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
        attributes.put(KEY_MODIFIED_TIME, dateTime);
        String latitudeStr = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        String latitudeRefStr = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
        // Concatenating with "" stores the float as its text form.
        attributes.put(KEY_LATITUDE, parseGpsCoordinate(latitudeStr, latitudeRefStr) + "");
        String longitudeStr = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        String longitudeRefStr = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
        attributes.put(KEY_LONGITUDE, parseGpsCoordinate(longitudeStr, longitudeRefStr) + "");

        String width = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
        attributes.put(KEY_WIDTH, width);
        String height = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
        attributes.put(KEY_HEIGHT, height);
        String maker = exif.getAttribute(ExifInterface.TAG_MAKE);
        attributes.put(KEY_MAKER, maker);
        String model = exif.getAttribute(ExifInterface.TAG_MODEL);
        attributes.put(KEY_MODEL, model);
        String flash = exif.getAttribute(ExifInterface.TAG_FLASH);
        attributes.put(KEY_FLASH, flash);
        String focalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
        attributes.put(KEY_FOCAL_LENGTH, focalLength);
        String whiteBalance = exif.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
        attributes.put(KEY_WHITE_BALANCE, whiteBalance);
        // From Android N the aperture is read through TAG_F_NUMBER and the ISO below through
        // TAG_ISO_SPEED_RATINGS; older releases use TAG_APERTURE and TAG_ISO.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String aperture = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
            attributes.put(KEY_APERTURE, aperture);
        } else {
            String aperture = exif.getAttribute(ExifInterface.TAG_APERTURE);
            attributes.put(KEY_APERTURE, aperture);
        }
        String exposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
        attributes.put(KEY_EXPOSURE_TIME, exposureTime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String iso = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            attributes.put(KEY_ISO, iso);
        } else {
            String iso = exif.getAttribute(ExifInterface.TAG_ISO);
            attributes.put(KEY_ISO, iso);
        }
        attributes.put(KEY_PATH, filePath);
        return attributes;
    }

    /**
     * Expects three comma-separated rationals "num/den" for degrees, minutes and seconds; fewer
     * parts or a missing slash throw ArrayIndexOutOfBoundsException, and non-numeric text throws
     * NumberFormatException. A zero denominator gives Infinity or NaN through double division.
     * Example: "40/1,26/1,46/1" with "N" gives 40 + 26/60 + 46/3600 ≈ 40.4461; with "S" it becomes
     * ≈ -40.4461.
     */
    public static float parseGpsCoordinate(String coordinate, String compass) {
        float result = 0.0f;
        if (coordinate != null && compass != null) {
            String[] split = coordinate.split(",");
            String[] first = split[0].split("/");
            double degrees = Double.parseDouble(first[0].trim()) / Double.parseDouble(first[1].trim());
            String[] second = split[1].split("/");
            double minutes = Double.parseDouble(second[0].trim()) / Double.parseDouble(second[1].trim());
            String[] third = split[2].split("/");
            double seconds = Double.parseDouble(third[0].trim()) / Double.parseDouble(third[1].trim());

            // The sign may come on the degrees ("-12/1,30/1,0/1"); the reference alone gives it.
            float decimalDegrees = (float) (Math.abs(degrees) + minutes / 60 + seconds / 3600);
            // Only exactly "S" or "W" negate; any other reference, including lower case letters,
            // leaves the value positive.
            if (compass.equals("S") || compass.equals("W")) {
                decimalDegrees = -decimalDegrees;
            }
            result = decimalDegrees;
        }
        return result;
    }

}
