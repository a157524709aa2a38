// Replacement of the SmartTable library (not served): turns a cell's object into its text.
package com.bin.david.form.data.format;

public interface IFormat<T> {
    String format(T t);
}
