/*
 * Lets the user pick one of several apps to open or share a file, then either remember that app as
 * the default for the file extension or use it just this once. newInstance packs the operation
 * config and the candidate list into the arguments. onViewCreated restores them, picks the title
 * from the open type, and fills a vertical list whose row taps update the selected field. Both
 * buttons act on that selected entry: setDefaultAndOpen saves it through FileOpenHelper before
 * launching, while openOnlyOnce only launches. Open type 0 selects the open title and the
 * default-open save; type 1 selects the share title and the default-share save.
 */
package com.galvonex.filemanager.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.KingdeeDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.DensityUtils;
import common.ResourceUtils;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.filemanager.bean.FEComponent;
import com.galvonex.filemanager.bean.FOperateCfg;
import com.galvonex.filemanager.bean.FileIntentMetaData;
import com.galvonex.filemanager.ui.adapter.FOpenChooserAdapter;
import com.galvonex.utils.ViewClickUtils;

import ih.ColorRes2;
import ih.IdRes;
import ih.LayoutRes2;
import ih.StringRes2;

import im.FileOpenHelper;

import java.util.ArrayList;
import java.util.List;

/*** 第三方应用选择弹窗**/
public class FileIntentChooserDialog extends KingdeeDialogFragment {
    public static final String TAG = FileIntentChooserDialog.class.getSimpleName();
    private FOperateCfg operateCfg;
    private List<FileIntentMetaData> metaDataList;
    /**
     * Holds the last tapped entry. It is null until a row is tapped, unless the caller preselected
     * one with setSelected.
     */
    private FileIntentMetaData selected;

    /**
     * Dismisses first, then stops if the config or the selection is missing. Type 0 saves the
     * entry as the extension's default opener and type 1 as its default share target. Any other
     * type skips saving but still launches.
     */
    private void setDefaultAndOpen(View view) {
        dismissAllowingStateLoss();
        if (operateCfg != null) {
            FileIntentMetaData data = getSelected();
            if (data != null) {
                if (operateCfg.getOpenType() == 0) {
                    ComponentName cn = new ComponentName(data.getPkgName(), data.getClsName());
                    FEComponent comp = new FEComponent(cn, data.getAppName());
                    FileOpenHelper.saveDefaultOpenApp(operateCfg.getFileExt(), comp);
                } else if (operateCfg.getOpenType() == 1) {
                    ComponentName cn = new ComponentName(data.getPkgName(), data.getClsName());
                    FEComponent comp = new FEComponent(cn, data.getAppName());
                    FileOpenHelper.saveDefaultShareApp(operateCfg.getFileExt(), comp);
                }
                FileOpenHelper.launchMetaData(view.getContext(), data);
            }
        }
    }

    /**
     * Launches without saving any default. The selection is passed as it is, even when nothing was
     * chosen.
     */
    private void openOnlyOnce(View view) {
        dismissAllowingStateLoss();
        FileOpenHelper.launchMetaData(view.getContext(), getSelected());
    }

    /**
     * Both values travel only through the arguments Bundle, so they are available again after
     * recreation. The fields are filled later, in onViewCreated.
     */
    public static FileIntentChooserDialog newInstance(FOperateCfg operateCfg, ArrayList<FileIntentMetaData> list) {
        FileIntentChooserDialog fileIntentChooserDialog = new FileIntentChooserDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("list", list);
        args.putParcelable("cfg", operateCfg);
        fileIntentChooserDialog.setArguments(args);
        return fileIntentChooserDialog;
    }

    public FileIntentMetaData getSelected() {
        return selected;
    }

    /**
     * Returns this so the caller can preselect an entry right after newInstance.
     */
    public FileIntentChooserDialog setSelected(FileIntentMetaData selected) {
        this.selected = selected;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //这句没有忘了它
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes2.layout_intent_chooser, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            WindowManager manager = window.getWindowManager();
            final WindowManager.LayoutParams params = window.getAttributes();
            if (manager != null) {
                // Uses the same sizing rule as the tip dialog, but portrait takes 84% of the
                // width. For example, 1080 px gives (int)(1080 * 0.84) = 907 px. Landscape uses
                // 47%.
                if (manager.getDefaultDisplay().getWidth() > manager.getDefaultDisplay().getHeight()) {
                    params.width = (int) (manager.getDefaultDisplay().getWidth() * 0.47);
                } else {
                    params.width = (int) (manager.getDefaultDisplay().getWidth() * 0.84);
                }
            }
            window.setAttributes(params);
            window.setBackgroundDrawableResource(ColorRes2.transparent);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            operateCfg = arguments.getParcelable("cfg");
            metaDataList = arguments.getParcelableArrayList("list");
        }

        TextView tvTitle = view.findViewById(IdRes.tvTitle);
        // A missing config falls back to the open title.
        tvTitle.setText(operateCfg == null || operateCfg.getOpenType() == 0 ?
                StringRes2.fm_choose_open : StringRes2.fm_share);
        View tvSetDefault = view.findViewById(IdRes.tvSetDefault);
        View tvOnlyOnce = view.findViewById(IdRes.tvOnlyOnce);

        // The buttons are wired before the empty-list return below, so they still respond when
        // there are no candidates.
        ViewClickUtils.setOnClick(tvSetDefault, () -> setDefaultAndOpen(view));
        ViewClickUtils.setOnClick(tvOnlyOnce, () -> openOnlyOnce(view));
        // With no candidates, the list gets no layout manager or adapter and keeps the height from
        // the layout.
        if (ResourceUtils.isEmpty(metaDataList)) return;
        RecyclerView rv = view.findViewById(IdRes.saMaxRecycleView);
        LinearLayoutManager manager;
        Context context = view.getContext();
        manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        FOpenChooserAdapter adapter = new FOpenChooserAdapter(context, operateCfg, metaDataList);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Indexes by adapter position into the same list given to the adapter, so both
                // must keep the same order.
                if (ResourceUtils.isEmpty(metaDataList)) return;
                FileIntentMetaData meta = metaDataList.get(position);
                setSelected(meta);
                // The adapter is told the new selection, and notifyDataSetChanged rebinds every
                // row so the old and new selected rows both redraw.
                adapter.setSelectedIntent(meta);
                adapter.notifyDataSetChanged();
            }
        });
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);
        ViewGroup.LayoutParams layoutParams = rv.getLayoutParams();
        //超过5个应用的时候就固定尺寸
        if (metaDataList.size() > 5) {
            layoutParams.height = DensityUtils.dip2px(context, 300.0F);
        } else {
            layoutParams.height = DensityUtils.dip2px(context, metaDataList.size() * 60);
        }
        rv.setLayoutParams(layoutParams);
    }
}
