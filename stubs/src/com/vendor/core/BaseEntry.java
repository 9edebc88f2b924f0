// Stand-in for the image library's entry base class (com.vendor.core.BaseEntry), the base of
// model.Section. The app calls no member of it.
package com.vendor.core;

public class BaseEntry {
}
