/*
 * Binds one clock-in record onto a list row and is shared by every clock row binder in this
 * package. Subclasses use one of two paths. The full path (bindAll) sets the blink-aware root
 * colour, address and clock time, the clock-type pill, the status badge and the type mask. The
 * compact path (bindNormal) sets a highlight-aware card, point info, a clock time chosen by state,
 * the status badge and the mask. The item is stored as a tag on the row view, so a re-bind posted
 * after a blink can tell whether the holder now shows another item. Clicks on the row and on the
 * photo area go to the optional listener.
 */
package attendance.clock.binder;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.galvonex.attendance.controll.SAListShiftState;
import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import common.ResourceUtils;
import adapter.ItemBinder;
import res.AttendStrings;
import res.ResColor;
import res.ResDrawable;
import res.ResId;
import shape.ShapeDelegate;

/**
 * Keeps the listener and shift state given at construction; subclasses add matches, bind and
 * layoutRes from ItemBinder.
 */
abstract class BaseClockBinder implements ItemBinder<ClockInData> {

    /**
     * May be null, and isNotNormalShift treats null the same as any state other than NORMAL.
     */
    protected SAListShiftState shiftState;
    protected SAttendHomeAdapter.ClockListener listener;

    public BaseClockBinder(SAttendHomeAdapter.ClockListener listener, SAListShiftState shiftState) {
        this.shiftState = shiftState;
        this.listener = listener;
    }

    /**
     * Free-clock items hide the clock-type pill; bindClockTypeMask later reads this visibility, so
     * bindAll must call this first.
     */
    public void bindClockTypeVisibility(ViewHolder holder, ClockInData item) {
        View vRllClockType = holder.getView(ResId.rll_clock_type);
        if(vRllClockType != null) {
            vRllClockType.setVisibility(AttendUtils.isFree(item) ? View.GONE : View.VISIBLE);
        }
    }

    protected void bindRootClickListener(ViewHolder holder) {
        holder.setOnClickListener(ResId.rl_sign_root, v -> onRootClicked(v));
    }


    //绑定附件
    protected void bindAttachments(ViewHolder helper, ClockInData item) {
        // With no photos the attachment block is hidden and the pill's click listener is cleared,
        // so a reused holder keeps no listener for an earlier item.
        if (ResourceUtils.isEmpty(item.getPhotoIds())) {
            helper.setVisible(ResId.ll_attachment, false);
            helper.setOnClickListener(ResId.rll_clock_type, null);
        } else {
            helper.setVisible(ResId.ll_attachment, true);
            View view = helper.getView(ResId.rll_clock_type);
            if(view != null) {
                // A click anywhere on the clock-type pill, not only on the attachment block,
                // reports this item's photos.
                view.setOnClickListener(v -> onPhotoClicked(item, v));
            }
            helper.setText(ResId.tv_pic_num, String.valueOf(item.getPhotoIds().size()));
        }
    }

    //绑定所有布局 全
    public void bindAll(ViewHolder holder, ClockInData item) {
        // The tag must be set before any delayed re-bind is posted, because bindAllAfterBlink
        // compares against it.
        holder.itemView.setTag(ResId.rl_sign_root, item);
        bindRootColor(holder, item);
        bindAddressAndTime(holder, item);
        bindClockTypeVisibility(holder, item);
        bindClockStatus(holder, item);
        bindClockTypeMask(holder, item);
        bindRootClickListener(holder);
    }

    //绑定简单布局 公共
    public void bindNormal(ViewHolder holder, ClockInData item) {
        holder.itemView.setTag(ResId.rl_sign_root, item);
        bindSignRootColor(holder, item);
        bindPointInfo(holder, item);
        bindClockTime(holder, item);
        bindClockStatus(holder, item);
        bindClockTypeMask(holder, item);
        bindRootClickListener(holder);
    }

    //全部排班打卡布局闪烁显示
    public void bindAllWithBlink(ViewHolder holder, ClockInData item) {
        // The first bind uses the blink colours while the flag is still true, for example root
        // fc18. The flag is then cleared, so the re-bind one second later draws sa_common_bg, and
        // later adapter binds do not blink again.
        if (item.isNeedBlink()) {
            bindAll(holder, item);
            item.setNeedBlink(false);
            holder.itemView.postDelayed(() -> bindAllAfterBlink(holder, item), 1000);
        } else {
            bindAll(holder, item);
        }
    }

    //全部排班打卡布局闪烁显示 签到/签退
    public void bindNormalWithBlink(ViewHolder holder, ClockInData item) {
        if (item.isNeedBlink()) {
            bindNormal(holder, item);
            item.setNeedBlink(false);
            holder.itemView.postDelayed(() -> bindNormalAfterBlink(holder, item), 1000);
        } else {
            bindNormal(holder, item);
        }
    }

    //刷新栏目绑定
    private void bindAllAfterBlink(ViewHolder holder, ClockInData item) {
        // Reference check: if the holder was bound to another item during the delay, the stale
        // re-bind is skipped so the new row is not overwritten.
        if (holder.itemView.getTag(ResId.rl_sign_root) != item) {
            return;
        }
        bindAll(holder, item);
    }

    private void bindNormalAfterBlink(ViewHolder holder, ClockInData item) {
        if (holder.itemView.getTag(ResId.rl_sign_root) != item) {
            return;
        }
        bindNormal(holder, item);
    }

    public SAListShiftState getShiftState() {
        return shiftState;
    }

    /**
     * True for null or any non-NORMAL state; In and Out binders require false, and the free
     * binders accept true for IN or OUT rows.
     */
    protected boolean isNotNormalShift() {
        return getShiftState() == null
                || getShiftState() != SAListShiftState.NORMAL;
    }

    /**
     * For example, a count of 3 gives true and a count of 2 gives false; a null listener gives
     * false. The result is passed to getPointName.
     */
    private boolean hasMultiplePunches() {
        return listener != null && listener.getClockCount() > 2;
    }


    /**
     * A recorded clock time (greater than 0) is shown at 24sp. Otherwise, items that need no clock
     * show a leave, travel or go-out text. Others depend on hitTimeExceed: 2 shows the none tip at
     * 18sp, 0 shows the not-reached tip, and any other value shows the hit-time text. Colour, size
     * and alpha are set in every branch because holders are reused.
     */
    private void bindClockTime(ViewHolder holder, ClockInData item) {
        TextView tvClockTime = holder.getView(ResId.tv_clock_time);
        if (tvClockTime != null) {
            int hitTimeExceed = item.getHitTimeExceed();
            //判断签到签退时间
            if (item.getClockInTime() > 0) {
                // Blink colour fc6 takes precedence over highlight fc18, which takes precedence
                // over default fc2.
                tvClockTime.setTextColor(ResourcesCompat.getColor(tvClockTime.getResources(), item.isNeedBlink() ? ResColor.fc6 : (item.isHighLight() ? ResColor.fc18 : ResColor.fc2), null));
                tvClockTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                tvClockTime.setText(AttendUtils.getClockTime(item));
                tvClockTime.setAlpha(1f);
            } else {
                if (item.isRealNoNeedClockIn()) {
                    tvClockTime.setTextColor(ResourcesCompat.getColor(tvClockTime.getResources(), item.isHighLight() ? ResColor.fc18 : ResColor.fc2, null));
                    tvClockTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tvClockTime.setText(AttendUtils.getNoNeedClockText(item.isHasLeave(), item.getHasTravel() == 1, item.getHasGoOut() == 1, item.getWorkTime()));
                    // The thresholds differ. For hitTimeExceed 1, the no-need text here is fully
                    // opaque, while the hit-time text in the next branch is dimmed to 0.3.
                    tvClockTime.setAlpha(hitTimeExceed > 0 ? 1f : 0.3f);
                } else {
                    tvClockTime.setAlpha(hitTimeExceed > 1 ? 1f : 0.3f);
                    if (hitTimeExceed == 2) {
                        tvClockTime.setText(ResourceUtils.getString(AttendStrings.sa_tip_attend_none));
                        tvClockTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        tvClockTime.setTextColor(ResourcesCompat.getColor(tvClockTime.getResources(), ResColor.fc17, null));
                    } else if (hitTimeExceed == 0) {
                        tvClockTime.setText(ResourceUtils.getString(AttendStrings.sa_tip_attend_not_reach));
                        tvClockTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        tvClockTime.setTextColor(ResourcesCompat.getColor(tvClockTime.getResources(), ResColor.fc2, null));
                    } else {
                        tvClockTime.setTextColor(ResourcesCompat.getColor(tvClockTime.getResources(), ResColor.fc18, null));
                        tvClockTime.setText(AttendUtils.getHitTimeText(item));
                        tvClockTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                }

            }
        }
    }

    /**
     * All three views pick blink colour first, then highlight, then default. The address default
     * is fc17 rather than fc2.
     */
    private void bindPointInfo(ViewHolder holder, ClockInData item) {
        TextView tvClockTime = holder.getView(ResId.tv_point_time);
        if (tvClockTime != null) {
            tvClockTime.setTextColor(ResourcesCompat.getColor(tvClockTime.getResources(), item.isNeedBlink() ? ResColor.fc6 : (item.isHighLight() ? ResColor.fc18 : ResColor.fc2), null));
            tvClockTime.setText(AttendUtils.formatWorkTime(item.getWorkTime()));
        }
        TextView tvPointName = holder.getView(ResId.tv_point_name);
        if (tvPointName != null) {
            tvPointName.setTextColor(ResourcesCompat.getColor(tvPointName.getResources(), item.isNeedBlink() ? ResColor.fc6 : (item.isHighLight() ? ResColor.fc18 : ResColor.fc2), null));
            tvPointName.setText(AttendUtils.getPointName(item, hasMultiplePunches()));
        }
        TextView tvAddress = holder.getView(ResId.tv_address);
        if (tvAddress != null) {
            String address = getAddress(item);
            // A null or empty address hides the view, because TextUtils.isEmpty treats both as
            // empty.
            tvAddress.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
            tvAddress.setTextColor(ResourcesCompat.getColor(tvAddress.getResources(), item.isNeedBlink() ? ResColor.fc6 : (item.isHighLight() ? ResColor.fc18 : ResColor.fc17), null));
            tvAddress.setText(address);
        }
    }


    /**
     * When blinking, the card is filled with fc18 and has no stroke. A highlighted card gets a
     * light fc18_10 fill with a 1-unit fc18 stroke. A normal card gets a stroke of width 0 in the
     * background colour.
     */
    private void bindSignRootColor(ViewHolder holder, ClockInData item) {
        RoundRelativeLayout rlSignRoot = holder.getView(ResId.rl_sign_root);
        if (rlSignRoot != null) {
            ShapeDelegate delegate = rlSignRoot.getDelegate();
            if (item.isNeedBlink()) {
                delegate.setBackgroundColor(ResourcesCompat.getColor(rlSignRoot.getResources(), ResColor.fc18, null));
                delegate.setStrokeWidth(0);
                delegate.setStrokeColor(ResourcesCompat.getColor(rlSignRoot.getResources(), ResColor.fc18, null));
            } else {
                delegate.setBackgroundColor(ResourcesCompat.getColor(rlSignRoot.getResources(), item.isHighLight() ? ResColor.fc18_10 : ResColor.sa_common_bg, null));
                delegate.setStrokeWidth(item.isHighLight() ? 1 : 0);
                delegate.setStrokeColor(ResourcesCompat.getColor(rlSignRoot.getResources(), item.isHighLight() ? ResColor.fc18 : ResColor.sa_common_bg, null));
            }
        }
    }

    /**
     * Colour scheme, with photo sign checked first: photo uses purple, fc16 and the offline icon;
     * OUT uses green, fc7 and the outside icon; any other type uses blue, fc18 and the inner icon.
     */
    private void bindClockTypeMask(ViewHolder holder, ClockInData item) {
        boolean isPhotoSign = isPhotoSign(item);
        boolean isClockOut = isClockOut(item);
        View tvClockTypeFirstMask = holder.getView(ResId.tvClockTypeFirstMask);
        if(tvClockTypeFirstMask != null) {
            // The first mask appears only for photo-signed OUT records.
            tvClockTypeFirstMask.setVisibility(isPhotoSign && isClockOut ? View.VISIBLE : View.GONE);
        }
        RoundLinearLayout rllClockType = holder.getView(ResId.rll_clock_type);
        if(rllClockType != null) {
            // This step only ever hides the pill, for IN records without photos; it never makes
            // the pill visible.
            if(rllClockType.getVisibility() == View.VISIBLE && isClockIn(item) && ResourceUtils.isEmpty(item.getPhotoIds())) {
                rllClockType.setVisibility(View.GONE);
            }
            ShapeDelegate delegate = rllClockType.getDelegate();
            if(delegate != null) {
                delegate.setBackgroundColor(ResourcesCompat.getColor(rllClockType.getResources(), isPhotoSign ? ResColor.sa_status_fc16_purple :
                        (!isClockOut ? ResColor.sa_status_fc18_blue : ResColor.sa_status_fc7_green), null));
            }
        }
        TextView textView = holder.getView(ResId.tvClockTypeSecondMask);
        if (textView != null) {
            // The second mask shows for OUT or photo records, with the photo label for photo
            // records and the outside label otherwise.
            textView.setVisibility(isClockOut || isPhotoSign? View.VISIBLE : View.GONE);
            textView.setText(isPhotoSign ? AttendStrings.sa_attend_photo: AttendStrings.sa_attend_outside);
            textView.setTextColor(ResourcesCompat.getColor(textView.getResources(), isPhotoSign ? ResColor.fc16 :
                    (!isClockOut ? ResColor.fc18 : ResColor.fc7), null));
        }
        ImageView ivPic = holder.getView(ResId.iv_pic);
        if(ivPic != null) {
            ivPic.setImageResource(isPhotoSign ? ResDrawable.ic_mask_photo_offline :
                    (!isClockOut ? ResDrawable.ic_mask_photo_inner : ResDrawable.ic_mask_photo_outside));
        }
        TextView tvPicNum = holder.getView(ResId.tv_pic_num);
        if(tvPicNum != null) {
            tvPicNum.setTextColor(ResourcesCompat.getColor(tvPicNum.getResources(), isPhotoSign ? ResColor.fc16 :
                    (!isClockOut ? ResColor.fc18 : ResColor.fc7), null));
        }
    }

    private void bindClockStatus(ViewHolder holder, ClockInData item) {
        RoundTextView tvClockStatus = holder.getView(ResId.rtv_clock_status);
        if (tvClockStatus != null) {
            // The badge is hidden for no-need items, for result type "NORMAL", and for an empty
            // description; otherwise it shows the description text.
            if (item.isRealNoNeedClockIn() || TextUtils.equals(item.getClockInResultType(), "NORMAL")) {
                tvClockStatus.setVisibility(View.GONE);
            } else {
                String statusTxt = item.getClockInResultDesc();
                if (TextUtils.isEmpty(statusTxt)) {
                    tvClockStatus.setVisibility(View.GONE);
                } else {
                    tvClockStatus.setVisibility(View.VISIBLE);
                    tvClockStatus.setText(statusTxt);
                }
            }
        }
    }

    /**
     * The full-layout variant has no highlight state, only blink or default colours. Size unit 2
     * is TypedValue.COMPLEX_UNIT_SP.
     */
    private void bindAddressAndTime(ViewHolder holder, ClockInData item) {
        TextView tvAddress = holder.getView(ResId.tv_address);
        if (tvAddress != null) {
            String address = getAddress(item);
            tvAddress.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
            tvAddress.setTextColor(ResourcesCompat.getColor(tvAddress.getResources(), item.isNeedBlink() ? ResColor.fc6 : ResColor.fc17, null));
            tvAddress.setText(address);
        }
        TextView tvClockTime = holder.getView(ResId.tv_clock_time);
        if (tvClockTime != null) {
            tvClockTime.setTextColor(ResourcesCompat.getColor(tvClockTime.getResources(), item.isNeedBlink() ? ResColor.fc6 : ResColor.fc2, null));
            tvClockTime.setTextSize(2, 24);
            tvClockTime.setText(AttendUtils.getClockTime(item));
        }
    }

    /**
     * Only the background is set here; stroke settings are left as they are.
     */
    private void bindRootColor(ViewHolder holder, ClockInData item) {
        RoundRelativeLayout rlSignRoot = holder.getView(ResId.rl_sign_root);
        if (rlSignRoot != null) {
            rlSignRoot.getDelegate().setBackgroundColor(ResourcesCompat.getColor(rlSignRoot.getResources(), item.isNeedBlink() ? ResColor.fc18 : ResColor.sa_common_bg, null));
        }
    }

    private String getAddress(ClockInData item) {
        // Photo-signed records use the photo address helper; all others use the sign-out position
        // detail.
        return isPhotoSign(item) ? AttendUtils.getPhotoAddress(item) : item.getSignOutPositionDetail();
    }

    /**
     * A null item counts as neither IN, OUT nor photo; the type comparisons are exact and
     * case-sensitive.
     */
    private boolean isClockIn(ClockInData item) {
        return item!= null && TextUtils.equals(item.getType(), "IN");
    }

    private boolean isClockOut(ClockInData item) {
        return item!= null && TextUtils.equals(item.getType(), "OUT");
    }

    private boolean isPhotoSign(ClockInData item) {
        return item!= null && TextUtils.equals(item.getSignSource(), "PHOTO");
    }

    /**
     * Nothing happens when no listener was supplied.
     */
    private void onRootClicked(View view){
        if(listener != null){
            listener.onRootClick();
        }
    }

    private void onPhotoClicked(ClockInData item, View view){
        if(listener != null){
            listener.onPhotoClick(item);
        }
    }
}
