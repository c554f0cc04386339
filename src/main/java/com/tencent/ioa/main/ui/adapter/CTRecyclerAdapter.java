/*
 * Subclass of AMRecyclerAdapter that adds nothing and behaves exactly like it.
 */
package com.tencent.ioa.main.ui.adapter;

public class CTRecyclerAdapter extends AMRecyclerAdapter {
}
