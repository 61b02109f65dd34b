/*
 * Connects the workbench web page's portal events to the native title bar. The page delivers the
 * portal tree through PortalListListener.setPortalList. selectDefaultPortal walks that tree with a
 * CalculateResult, which decides whether the title is hidden, fixed or clickable. The title tap
 * opens a lazily built popup, and both popup picks and selectPortalById end in switchToPortal.
 * That method either opens a third portal through the callback, re-applies a normal portal after
 * leaving a third one, or sends a change event to the page. setListener.portalData, popupMenu,
 * inThirdPortal and headerHeight are shared by all these paths.
 */
package com.galvonex.portal;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.ten.cyzj.R;
import com.galvonex.portal.js.PortalBean;
import com.galvonex.portal.js.event.PortalChangeData;
import com.galvonex.portal.js.operation.SetPortalListData;
import com.galvonex.portal.vm.PortalViewModel;
import com.galvonex.ui.view.WorkBenchTextContainerFrameLayout;
import com.galvonex.web.view.SampleWebView;

import console.AppLogger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

import jsbridge.JsEventHandler;

import logging.Logger;

import org.apache.commons.collections.CollectionUtils;

import portal.PortalHeaderController;
import portal.PortalListController;

import portalview.ArrowAnimations;
import portalview.TitleFormatter;

import common.ResourceUtils;
import common.ToastUtils;


public class PortalUIHelper {
    private final PortalViewModel viewModel;
    /**
     * Holds the last portal list and the bean chosen as selected; the helper methods read both
     * through this field.
     */
    private final PortalListListener setListener = new PortalListListener();
    private final PortalVisibilityListener visibilityListener = new PortalVisibilityListener();
    private final WorkBenchTextContainerFrameLayout container;
    private final ImageView iconView;
    private final Activity activity;
    private final JsEventHandler eventBus;
    private TextView titleView;
    private ImageView arrowView;
    /**
     * Built on the first title tap, so it stays null until then and every use checks for null.
     */
    private PortalPopupMenu popupMenu;
    /**
     * True while a third portal is shown; it decides whether leaving it re-applies the portal
     * natively or only notifies the page.
     */
    private boolean inThirdPortal;
    private final PortalViewCallback callback;
    /**
     * Zero until prepareHeaderHeight stores a value; passed to the callback whenever the header is
     * shown.
     */
    private int headerHeight;
    private final SampleWebView webView;
    private static final String TAG = "PortalUIHelper";

    public PortalUIHelper(Activity activity,
                          View root,
                          JsEventHandler eventBus,
                          WorkBenchTextContainerFrameLayout container,
                          ImageView iconView,
                          PortalViewCallback callback,
                          PortalViewModel viewModel,
                          SampleWebView webView) {
        this.activity = activity;
        this.eventBus = eventBus;
        this.container = container;
        this.iconView = iconView;
        this.callback = callback;
        this.viewModel = viewModel;
        this.webView = webView;

        titleView = (TextView) root.findViewById(R.id.fra_workbench_title);
        arrowView = (ImageView) root.findViewById(R.id.fra_workbench_arrow);

        // The title must already be found in root before its click handler is bound.
        bindTitleClick();
    }


    private void applyPortal(PortalBean portal) {
        // The callback ignores its argument and reports the captured portal, after the async save
        // completes.
        PortalConfigHelper.INSTANCE.saveForwardPortalAsync(portal, new Function1<PortalBean, Unit>() {
            @Override
            public Unit invoke(PortalBean portalBean) {
                inThirdPortal = false;
                callback.onPortalChosen(portal);
                return null;
            }
        });
    }


    /**
     * Showing the header hides the icon and reports the last prepared header height; hiding it
     * makes the icon fully visible again.
     */
    private void setHeaderVisible(boolean visibility) {
        container.setVisibility(visibility ? View.VISIBLE : View.GONE);
        //显示标题行时隐藏图标并通知更新高度
        iconView.setAlpha(visibility ? 0f : 1f);
        if (visibility) {
            callback.updateHeaderHeight(headerHeight);
        } else {
            iconView.setAlpha(1f);
        }
    }


    /**
     * Depth-first walk that records the selected portal and counts usable ones, stopping as soon
     * as count is valid. For example, with items [A (permitted, no children), B (permitted,
     * selected id)], A moves the count to ONE. At B the title is set while the count is still ONE,
     * so it is not yet valid, and advanceCount then reaches MULTI and returns. It reads
     * setListener.portalData, so it is only called after setPortalList stores the list.
     */
    private void selectDefaultPortal(List<PortalBean> items, CalculateResult count) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        for (final PortalBean portalBean : items) {
            // Only the first node matching the selected id is taken, because the title check fails
            // once a title is set.
            if (TextUtils.isEmpty(count.getSelectedTitle()) && TextUtils.equals(portalBean.getId(), setListener.portalData.getSelected())) {
                setListener.selectedBean = portalBean;
                if (count.selectTitle(portalBean.getShowTitle())) {
                    return;
                }
            }

            //如果找到一个可用的portal，则需要后续portal继续判断是否唯一。
            //count.advanceCount()返回true，说明已有选定项且可用portal有多个
            if (portalBean.isHasPermission()) {
                if (count.advanceCount()) {
                    return;
                }
            }

            // Leaf nodes add nothing more, so the walk moves to the next sibling.
            if (!portalBean.hasChild()) {
                continue;
            }

            // Any node with children counts as several portals, so the menu is needed even if only
            // one leaf is permitted.
            if (count.markMulti()) {
                return;
            }

            // The recursion shares the same count, so its early stop is checked here to end the
            // outer loop as well.
            selectDefaultPortal(portalBean.getItems(), count);
            if (count.isValid()) {
                return;
            }
        }
    }

    /**
     * Stores the portal in the view model, updates the title and header, then chooses one of three
     * paths from the portal kind and inThirdPortal.
     */
    private void switchToPortal(PortalBean portalBean) {
        AppLogger logger = AppLogger.INSTANCE;
        logger.log(R.string.portal_console_switch_portal_real, portalBean.toString());
        //保存选择或切换的portal
        viewModel.changePortal(portalBean);

        titleView.setText(TitleFormatter.format(activity, portalBean.getShowTitle()));
        setHeaderVisible(portalBean.isShowHeader());

        if (portalBean.isThirdPortal()) {
            inThirdPortal = true;
            // A third portal is laid out below the top inset, and the workbench page stops loading
            // before the callback opens it.
            webView.setPadding(0, callback.getTopInset(), 0, 0);
            webView.getWebControl().getWebView().stopLoading();
            callback.openThirdPortal(portalBean);
        } else {
            webView.setPadding(0, 0, 0, 0);
            // Coming back from a third portal, the page is not sent an event; the portal is saved
            // and reported through applyPortal instead.
            if (inThirdPortal) {
                webView.getWebControl().getWebView().stopLoading();
                applyPortal(portalBean);
            } else {
                //落到此处，说才是在前端正常切换portal
                PortalChangeData data = new PortalChangeData(portalBean);
                logger.log(R.string.portal_console_switch_portal_real_event, data.toString());
                eventBus.onEvent(JsEvent.WORK_BENCH_PORTAL_CHANGE, data);
            }
            // Cleared here at once; in the applyPortal path it is cleared again when the save
            // completes.
            inThirdPortal = false;
        }
    }

    //本地未找到对应portal时，先请求portal信息再切换
    private void resolvePortalLink(String portalId) {
        // The fetched portal is saved and reported through applyPortal, and the workbench home is
        // opened afterwards.
        PortalLinkHelper.INSTANCE.requestPortalInfo(portalId, new Function1<PortalBean, Unit>() {
            @Override
            public Unit invoke(PortalBean portalBean) {
                applyPortal(portalBean);
                PortalLinkHelper.INSTANCE.openWorkBenchHome();
                return null;
            }
        });
    }

    /**
     * ERROR means the id was not found anywhere in the searched tree, which leads to a remote
     * lookup.
     */
    enum FindResult {
        SUCCESS, FIND_NO_PERMISSION, ERROR
    }

    //查找
    private FindResult findPortalById(List<PortalBean> portalList, String portalId) {
        for (final PortalBean portalBean : portalList) {
            if (TextUtils.equals(portalBean.getId(), portalId)) {
                if (portalBean.isHasPermission()) {
                    AppLogger.INSTANCE.log(R.string.portal_console_switch_portal_has_permission, portalId);
                    titleView.post(new Runnable() {
                        @Override
                        public void run() {
                            switchToPortal(portalBean);
                            // The stored selection and the popup tick are updated so later list
                            // handling and the menu reflect this switch.
                            if (setListener.portalData != null) {
                                setListener.portalData.setSelected(portalBean.getId());
                            }

                            if (popupMenu != null) {
                                popupMenu.setSelectedId(portalBean.getId());
                            }
                        }
                    });

                    return FindResult.SUCCESS;
                } else {
                    AppLogger.INSTANCE.log(R.string.portal_console_switch_portal_no_permission, portalId);
                    ToastUtils.showToastText(ResourceUtils.getString(R.string.portal_format_no_permission, portalBean.getShowTitle()));
                    return FindResult.FIND_NO_PERMISSION;
                }
            }
            FindResult result = findPortalById(portalBean.getItems(), portalId);
            if (result != FindResult.ERROR) {
                return result;
            }
        }
        return FindResult.ERROR;
    }

    private PortalPopupMenu getPopupMenu() {
        if (popupMenu == null) {
            // The menu is built with the list held at creation time; later lists reach it only
            // through setPortalList's multi-portal branch.
            popupMenu = new PortalPopupMenu(activity, setListener.portalData, new PortalPopupMenu.Listener() {
                @Override
                public void onPortalSelected(PortalBean portalBean) {
                    AppLogger.INSTANCE.log(R.string.portal_console_switch_portal_hand,
                            portalBean.getId());
                    switchToPortal(portalBean);
                }
            });
            popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissal reverses the arrow rotation started when the menu was shown.
                    arrowView.startAnimation(ArrowAnimations.createDismissAnimation());
                }
            });
        }
        return popupMenu;
    }

    private void bindTitleClick() {
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored on the icon view, not on the title that was tapped.
                getPopupMenu().show(iconView);
                arrowView.startAnimation(ArrowAnimations.createShowAnimation());

            }
        });
    }

    /**
     * Returns true only when a permitted portal was found locally. An unknown id returns false
     * even though the remote lookup may still switch to it later. An empty id only shows a toast.
     */
    public boolean selectPortalById(String portalId) {
        if (TextUtils.isEmpty(portalId)) {
            ToastUtils.showToastText("No portalId");
            return false;
        }

        // Before any portal list every id is unknown here and is looked up remotely.
        FindResult result = setListener.portalData == null ? FindResult.ERROR
                : findPortalById(setListener.portalData.getItems(), portalId);
        switch (result) {
            case SUCCESS:
                return true;
            case ERROR:
                resolvePortalLink(portalId);
                return false;
            case FIND_NO_PERMISSION:
            default:
                return false;
        }
    }

    public PortalListListener getSetListener() {
        return setListener;
    }

    public PortalVisibilityListener getVisibilityListener() {
        return visibilityListener;
    }

    public boolean isInThirdPortal() {
        return inThirdPortal;
    }

    public boolean isHeaderVisible() {
        return container.getVisibility() != View.GONE;
    }

    //保存标题行高度，返回标题行当前是否隐藏
    public boolean prepareHeaderHeight(int height) {
        headerHeight = height;
        return !isHeaderVisible();
    }

    /**
     * Receives the portal list from the page; its private constructor means only the enclosing
     * helper creates it. selectedBean keeps its value between lists and is only replaced by a
     * match or the fallback.
     */
    public class PortalListListener implements PortalListController {

        private SetPortalListData portalData;
        private PortalBean selectedBean;

        private PortalListListener() {
        }

        @Override
        public void setPortalList(SetPortalListData data) {
            Logger.e(TAG, "onSet: " + data);
            PortalConfigHelper.INSTANCE.saveReloadPortalKey(data.getPortalCacheKey());
            portalData = data;
            // Portal type 0 turns the title and arrow off and clears both the default id and the
            // view model's portal.
            if (data.getPortalType() == 0) {
                titleView.setVisibility(View.GONE);
                arrowView.setVisibility(View.GONE);
                PortalConfigHelper.INSTANCE.setDefaultPortalId(null);
                viewModel.changePortal(null);
            } else {
                if (CollectionUtils.isEmpty(portalData.getItems())) {
                    titleView.setVisibility(View.GONE);
                    arrowView.setVisibility(View.GONE);
                } else {
                    CalculateResult count = new CalculateResult();
                    selectDefaultPortal(portalData.getItems(), count);
                    // ONE shows a fixed title, and MULTI (the default branch) adds the arrow,
                    // makes the title tappable and refreshes an existing popup.
                    switch (count.getCount()) {
                        case EMPTY:
                            titleView.setVisibility(View.GONE);
                            arrowView.setVisibility(View.GONE);
                            break;
                        case ONE:
                            titleView.setVisibility(View.VISIBLE);
                            // The list's own fallback title is used when the walk found no
                            // selected portal.
                            titleView.setText(count.getTitleOrDefault(portalData.getSelectedTitleIfError()));
                            arrowView.setVisibility(View.GONE);
                            titleView.setClickable(false);
                            break;
                        default:
                            titleView.setVisibility(View.VISIBLE);
                            titleView.setText(count.getTitleOrDefault(portalData.getSelectedTitleIfError()));
                            arrowView.setVisibility(View.VISIBLE);
                            titleView.setClickable(true);
                            if (popupMenu != null) {
                                popupMenu.setPortalList(data);
                            }
                            break;
                    }
                    Logger.e(TAG, "onSet: selectedPortalBean before " + selectedBean);
                    if (selectedBean == null) {
                        selectedBean = portalData.getSelectedPortalIfError();
                    }
                    Logger.e(TAG, "onSet: selectedPortalBean after " + selectedBean);
                    if (selectedBean != null) {
                        // A selected third portal is opened at once, while a normal portal without
                        // a header only hides the header.
                        if (selectedBean.isThirdPortal()) {
                            switchToPortal(selectedBean);
                        } else if (!selectedBean.isShowHeader()) {
                            setHeaderVisible(false);
                        }
                    }
                }
                PortalConfigHelper.INSTANCE.setDefaultPortalId(data.getCacheDefaultPortalId());
                // This runs last, so the view model ends with a plain bean built from the selected
                // id, even after switchToPortal stored a different one.
                viewModel.changePortal(PortalBean.createNormalBean(data.getSelected()));
            }
        }


        @Override
        public void switchPortal(String portalId) {
            // The found or not-found result is dropped here; the page gets no return value.
            selectPortalById(portalId);
        }
    }

    /**
     * Lets the header controller show or hide the title row through the helper's own
     * setHeaderVisible.
     */
    public class PortalVisibilityListener implements PortalHeaderController {

        private PortalVisibilityListener() {
        }

        @Override
        public void setHeaderVisible(boolean visibility) {
            PortalUIHelper.this.setHeaderVisible(visibility);
        }
    }

    /**
     * Implemented by the host screen; getTopInset is read only when a third portal is opened, to
     * pad the web view.
     */
    public interface PortalViewCallback {

        void onPortalChosen(PortalBean portalBean);

        void updateHeaderHeight(int headerHeight);

        void openThirdPortal(PortalBean portalBean);

        int getTopInset();

    }
}
