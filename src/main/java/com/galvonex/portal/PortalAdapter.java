/*
 * Binds each PortalBean to a row of the portal pick list. A portal without a business-unit name
 * shows only its title in one colour. Otherwise the title and unit name are formatted together,
 * and the title span and the remainder get separate colours. The tick view is shown only on the
 * row whose id equals selectedId.
 */
package com.galvonex.portal;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ten.cyzj.R;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.portal.js.PortalBean;

import java.util.ArrayList;

import span.SpanBuilder;
import common.ResourceUtils;

/**
 * Portal 外部（含选中项的）列表适配器
 */
public class PortalAdapter extends CommonAdapter<PortalBean> {
    //应用场景：选择Portal时，会诞生一个PopMenu，里面的Item要体现当前已选定的项
    //此变量用来保存选定项的id
    private String selectedId;

    public PortalAdapter(Context context) {
        // Starts with an empty list; the data is supplied later through the base adapter.
        super(context, R.layout.item_portal, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, PortalBean portalBean, int pos) {
        TextView tv = holder.getView(R.id.item_portal_name);
        if (TextUtils.isEmpty(portalBean.getBuName())) {
            tv.setText(portalBean.getShowTitle());
            // The colour is set explicitly on this branch because recycled rows may have been
            // styled by the span branch.
            tv.setTextColor(ContextCompat.getColor(context, R.color.fc1));
        } else {
            // The colour ranges assume the formatted text starts with the show title: if it were
            // "Sales - East", "Sales" (0 to 5) gets fc1 and " - East" (5 to 12) gets fc2.
            String StringForm = ResourceUtils.getString(R.string.portal_format_bu,
                    portalBean.getShowTitle(), portalBean.getBuName());

            //标题与业务单元名称使用不同颜色
            SpanBuilder.of(tv, StringForm)
                    .color(R.color.fc1, 0, portalBean.getShowTitle().length())
                    .color(R.color.fc2, portalBean.getShowTitle().length(), StringForm.length())
                    .apply();
        }
        // TextUtils.equals is null-safe, so a null selectedId or bean id does not throw.
        holder.setVisible(R.id.item_portal_selected, TextUtils.equals(selectedId, portalBean.getId()));
    }
}
