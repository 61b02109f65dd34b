/*
 * Lists apps that can open a file, showing each app's icon with rounded corners, its label and a
 * check mark. The selection is held as one entry and matched by value on class name, package name
 * and label. A different object describing the same app therefore still shows as checked.
 */
package com.galvonex.filemanager.ui.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.bean.FOperateCfg;
import com.galvonex.filemanager.bean.FileIntentMetaData;

import hj.AppContext;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes2;
import image.ImageLoader;

import java.util.List;

/**********
 * 系统库APP文件打开方式选择列表适配器
 **********/
public class FOpenChooserAdapter extends CommonAdapter<FileIntentMetaData> {

    /** 文件操作配置 */
    protected FOperateCfg operateCfg;

    /** 选中项**/
    private FileIntentMetaData selectedIntent;


    public FOpenChooserAdapter(Context context, FOperateCfg operateCfg, List<FileIntentMetaData> dataList) {
        super(context, LayoutRes2.item_file_open_chooser, dataList);
        this.operateCfg = operateCfg;
    }

    /**
     * Draws the drawable onto a new bitmap at its intrinsic size. Non-opaque drawables get
     * ARGB_8888 to keep transparency; opaque ones get RGB_565, which uses two bytes per pixel
     * instead of four.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns null when there is no resolve info, and convert then leaves that row's icon view
     * unchanged.
     */
    private Drawable loadAppIcon(ResolveInfo info) {
        if (info != null) {
            PackageManager pm = AppContext.get().getPackageManager();
            return info.loadIcon(pm);
        }
        return null;
    }

    private boolean isSelected(FileIntentMetaData intentData) {
        // TextUtils.equals treats two nulls as equal, so entries with missing names can still
        // match on the other fields.
        return selectedIntent != null && intentData != null
                && TextUtils.equals(intentData.getClsName(), selectedIntent.getClsName())
                && TextUtils.equals(intentData.getPkgName(), selectedIntent.getPkgName())
                && TextUtils.equals(intentData.getLabelName(), selectedIntent.getLabelName());
    }

    @Override
    protected void convert(ViewHolder holder, FileIntentMetaData openChooser, int position) {
        ImageView iconView = (ImageView) holder.getView(IdRes.ivIcon);
        if (iconView != null) {
            Drawable drawable = loadAppIcon(openChooser.getResolveInfo());
            if (drawable != null) {
                // App icons may be any drawable type, so they are first drawn into a bitmap, which
                // RoundedBitmapDrawable needs.
                RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), drawableToBitmap(drawable));
                bitmapDrawable.setCornerRadius(ImageLoader.cornerRadius);
                iconView.setImageDrawable(bitmapDrawable);
            }
        }
        holder.setText(IdRes.tvName, openChooser.getLabelName());

        ImageView checkView = (ImageView) holder.getView(IdRes.ivCheck);
        if (checkView != null) {
            checkView.setImageResource(isSelected(openChooser) ? DrawableRes2.common_select_check : DrawableRes2.common_select_uncheck);
        }
    }

    /** 实现选中逻辑 */
    public void setSelectedIntent(FileIntentMetaData selectedIntent) {
        // Only stores the choice; rows show the new check state once they are bound again, for
        // example after notifyDataSetChanged.
        this.selectedIntent = selectedIntent;

    }

}
