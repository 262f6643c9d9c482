// Stand-in for the Baidu Map SDK's PopupClickListener: told of a click on a shown popup.
package com.baidu.mapapi.map;

public interface PopupClickListener {

	void onClickedPopup(int index);
}
