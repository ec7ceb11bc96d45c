/*
 * ArrayList whose toString wraps each element in double quotes, giving ["a", "b"] for two paths
 * and [] when empty. An element that is the list itself prints as (this Collection) instead of
 * recursing, and a null element prints as "null" through string concatenation.
 */
package com.garleTia.android.instacam;

import java.util.ArrayList;
import java.util.Iterator;

public class CollectedPicPathArrayList<E> extends ArrayList<E>{
    @Override
    public String toString() {
        String value;

        if (isEmpty()) {
            value = "[]";
        } else {

            // Starting capacity guesses 16 characters per element; the builder grows if that is
            // too small.
            StringBuilder buffer = new StringBuilder(size() * 16);
            buffer.append('[');
            Iterator<E> it = iterator();

            while (it.hasNext()) {
                E e = it.next();

                if (e != this) {
                    buffer.append("\"" + e + "\"");
                }
                else {
                    buffer.append("(this Collection)");
                }
                if (it.hasNext()) {
                    buffer.append(", ");
                }
            }
            buffer.append(']');

            value = buffer.toString();
        }

        return value;
    }
}
