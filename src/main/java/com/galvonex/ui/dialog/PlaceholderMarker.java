/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.galvonex.ui.dialog;

class PlaceholderMarker {
}
