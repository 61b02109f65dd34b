/*
 * A bottom action dialog that lists the login methods passed in as extra data and starts the one
 * chosen. createLoginTypeItems turns each LoginType entry in that list into a LoginTypeItem with a
 * label, a colour, an icon and the entry's value as its id. onActionItemClick matches the clicked
 * item's id against those same values to decide what to run. The dialog keeps no state of its own
 * beyond what the base class supplies.
 */
package com.galvonex.account.login.fragment

import com.ten.cyzj.R
import com.galvonex.account.login.activity.LoginActivity
import com.galvonex.ui.action.AbsMW1ActionBottomDialog
import common.ResourceUtils
import util.WpsLoginHelper
import thirdlogin.ThirdPartyLoginManager
import action.LoginTypeItem

class SwitchLoginDialogFragment : AbsMW1ActionBottomDialog() {
    companion object {
        val TAG: String = SwitchLoginDialogFragment::class.java.simpleName

        fun newInstance():SwitchLoginDialogFragment {
            return SwitchLoginDialogFragment()
        }
    }
    override fun onActionItemClick(position: Int, item: LoginTypeItem?) {
        // An id that matches none of the branches does nothing.
        when(item!!.id) {
            LoginBaseFragment.LoginType.WE_CHAT.value -> {
                // 微信登录
                val thirdPartyLoginBase = ThirdPartyLoginManager.getInstance().getLogin(1)
                // Login starts only when the login object accepts the host activity; otherwise the
                // click is ignored.
                if (thirdPartyLoginBase.canLogin(getHostActivity()))
                {
                    thirdPartyLoginBase.login()
                }
            }
            // The phone, email and JIND_DOU_YUN branches cast the host to LoginActivity and pass
            // it the simple class name of that method's fragment.
            LoginBaseFragment.LoginType.PHONE.value -> (getHostActivity() as LoginActivity).m8(PhoneLoginFragment::class.java.simpleName) // 手机登录
            LoginBaseFragment.LoginType.EMAIL.value -> (getHostActivity() as LoginActivity).m8(EmailLoginFragment::class.java.simpleName)// 邮箱登录
            LoginBaseFragment.LoginType.WPS.value -> WpsLoginHelper.login(getHostActivity()) //WPS登录
            LoginBaseFragment.LoginType.JIND_DOU_YUN.value -> (getHostActivity() as LoginActivity).m8(CirrusCloudLoginFragment::class.java.simpleName)// 金斗云登录
        }
    }

    override fun createLoginTypeItems(): List<LoginTypeItem> {
        val loginTypeList = arrayListOf<LoginTypeItem>()
        val options = getExtraData()
        // Extra data that is not a MutableList gives an empty list, and any element that is not
        // one of the five handled LoginType entries is skipped.
        if (options is MutableList<*>) {
            for (option in options) {
                when(option) {
                    LoginBaseFragment.LoginType.WE_CHAT -> loginTypeList.add(LoginTypeItem(ResourceUtils.getString(R.string.login_type_we_chat),R.color.fc1,R.drawable.ic_login_wechat, LoginBaseFragment.LoginType.WE_CHAT.value, null))
                    LoginBaseFragment.LoginType.PHONE -> loginTypeList.add(LoginTypeItem(ResourceUtils.getString(R.string.login_type_phone),R.color.fc1,R.drawable.ic_login_telephone, LoginBaseFragment.LoginType.PHONE.value, null))
                    LoginBaseFragment.LoginType.EMAIL -> loginTypeList.add(LoginTypeItem(ResourceUtils.getString(R.string.login_type_email),R.color.fc1,R.drawable.ic_login_email, LoginBaseFragment.LoginType.EMAIL.value, null))
                    LoginBaseFragment.LoginType.WPS -> loginTypeList.add(LoginTypeItem(ResourceUtils.getString(R.string.login_type_wps),R.color.fc1,R.drawable.login_btn_wps_normal, LoginBaseFragment.LoginType.WPS.value, null))
                    LoginBaseFragment.LoginType.JIND_DOU_YUN -> loginTypeList.add(LoginTypeItem(ResourceUtils.getString(R.string.login_type_jing_dou_yun),R.color.fc1,R.drawable.login_btn_youshang_normal, LoginBaseFragment.LoginType.JIND_DOU_YUN.value, null))
                }
            }
        }
        return loginTypeList
    }
}
