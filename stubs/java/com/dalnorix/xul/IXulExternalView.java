// A plain stand-in of the maker's XUL engine (not rebuilt): an Android view that a page shows in
// the place of one of its items (an item with external="class name").
package com.dalnorix.xul;

public interface IXulExternalView {
}
