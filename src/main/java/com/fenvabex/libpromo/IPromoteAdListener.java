/*
 * Callbacks for a promote ad being shown, closed and clicked; the nested no-op class serves as a
 * default, so callers can skip any they don't need.
 */
package com.fenvabex.libpromo;

public interface IPromoteAdListener {

    void onShown();

    void onClose();

    void onClick();

    class PromoteAdDefaultListener implements IPromoteAdListener {
        @Override
        public void onShown() {
        }

        @Override
        public void onClose() {
        }

        @Override
        public void onClick() {
        }
    }
}
