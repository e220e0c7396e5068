/*
 * Declares two ways of giving a view its empty view: one public and one internal.
 */
package com.torletia.view;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);

}
