/*
 * ArrayList whose toString lists elements as [a, b] using each element's own toString without
 * quotes, and [] when empty. Because it calls toString on each element directly, a null element
 * throws NullPointerException. The list itself prints as (this Collection) to avoid endless
 * recursion.
 */
package com.garleTia.android.instacam;

import java.util.ArrayList;
import java.util.Iterator;

public class DownLoadMaterialArrayList<E> extends ArrayList<E> {
    @Override
    public String toString() {
        if (isEmpty()) {
            return "[]";
        } else {

            StringBuilder buffer = new StringBuilder(size() * 16);
            buffer.append('[');
            Iterator<E> it = iterator();

            while (it.hasNext()) {
                E e = it.next();

                if (e != this) {
                        buffer.append(e.toString());
                }
                else {
                    buffer.append("(this Collection)");
                }
                if (it.hasNext()) {
                    buffer.append(", ");
                }
            }
            buffer.append(']');

            return buffer.toString();
        }
    }
}
