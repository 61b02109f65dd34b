/*
 * Registers with DRouter as the IconResourceProvider and always returns the male profile tab-bar
 * drawable.
 */
package resource

import com.didi.drouter.annotation.Service
import com.ten.cyzj.R

/**
 * 男性图标资源提供服务实现
 * 使用DRouter框架注册为IconResourceProvider服务
 */
@Service(function = [IconResourceProvider::class])
class MaleIconResourceProvider : IconResourceProvider {
    override fun getIconResId(): Int = R.drawable.profile_tabbar_male_normal
}
