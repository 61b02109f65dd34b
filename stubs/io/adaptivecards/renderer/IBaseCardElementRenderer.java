package io.adaptivecards.renderer;

/**
 * Stand-in for AdaptiveCards' element renderer type. Cards are drawn by the SDK's native renderer,
 * which is not here.
 */
public interface IBaseCardElementRenderer {
}
