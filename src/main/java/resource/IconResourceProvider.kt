/*
 * Declares a service that supplies one drawable resource id for an icon.
 */
package resource

/**
 * 图标资源提供接口
 */
interface IconResourceProvider {
    fun getIconResId(): Int
}
