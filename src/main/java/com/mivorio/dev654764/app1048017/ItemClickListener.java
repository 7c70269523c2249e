/*
 * Callback that receives the position of a tapped item so its content can be opened.
 */
package com.mivorio.dev654764.app1048017;

public interface ItemClickListener {
    void openContent(int position);
}
