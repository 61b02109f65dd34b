/*
 * Draws a two-segment stroke that animates itself by scheduling a redraw 5 ms after every onDraw.
 * Each frame first lengthens a segment running down and to the right from a point left of the
 * centre, until it spans a third of the radius on both axes. It then lengthens a second segment
 * from that end point up and to the right, until its x offset passes the radius. When both
 * segments are finished, the listener passed to setListener receives onAnimationEnd once.
 */
package com.galvonex.ui.todonoticenew.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.ten.cyzj.R;

public class DrawCircleView extends View {

    /**
     * End offset of the first segment from its start point. It grows by 6 per frame, is capped at
     * r / 3, and is then pushed to r / 3 + 1 so the second phase can begin.
     */
    private int progressX = 0;

    private int progressY = 0;

    /**
     * End offset of the second segment. Each frame x rises by 6 and y falls by 6, so the segment
     * climbs while it moves right.
     */
    private int secondX = 0;
    private int secondY = 0;
    /**
     * Makes the listener fire only once. It is reset to false only while the first segment is
     * still growing.
     */
    private boolean animationEnded = false;
    private Animation.AnimationListener animationListener = null;

    public DrawCircleView(Context context) {
        super(context);
    }

    public DrawCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        Paint paintTest;
        paintTest = new Paint();
        paintTest.setColor(getResources().getColor(R.color.todo_notice_line));
        paintTest.setStrokeWidth(5);
        paintTest.setStyle(Paint.Style.STROKE);
        paintTest.setAntiAlias(true);

        int centerX = getWidth() / 2;
        int centerY = centerX;  //正方形 中心点
        int x1 = 0;
        int y1 = 0;
        // For example, a width of 200 gives r = 95 and r / 3 = 31 with integer division. The start
        // point is then x1 = 100 - 40 = 60.
        int r = getWidth() / 2 - 5;  //半径 ，减5保证线全部被绘制
        x1 = centerX - getWidth() / 5;
        y1 = centerY;

        if (progressX < r / 3) {//控制第一条线段的长度只占圆半径的1/3
            progressX = progressX + 6; //修改progressX值使动画正常刷新，此值越大，线段的最大化速度越快
            progressY = progressY + 6;
            animationEnded = false;
            if (progressX >= r / 3) {
                progressX = r / 3;
                progressY = r / 3;
            }
        }

        canvas.drawLine(x1, y1, progressX + x1, progressY + y1, paintTest);//画第一个线段

        // This is true only on the frame where the first segment was just clamped to r / 3. The
        // second segment is anchored at that end, and progress moves to r / 3 + 1 so this block
        // never runs again. With r / 3 = 31 the sequence is 30, then 31 here, then 32.
        if (progressX == r / 3) {//当第一条线段到达半径1/3时
            secondX = progressX; //记录下第一条线段结束时的点
            secondY = progressY;
            progressX = progressX + 6;
            progressY = progressY + 6;
            if (progressX >= r / 3) {  //到达半径1/3时线段继续绘制超出1/3就停止
                progressX = r / 3 + 1;
                progressY = r / 3 + 1;
            }
        }
        // The second segment stops growing on the first frame where secondX exceeds r. The else
        // branch then calls the listener on that frame.
        if (progressX >= r / 3 && secondX <= r) {//x 方向绘制到半径了就停止
            secondX = secondX + 6;
            secondY = secondY - 6;
        } else if (animationListener != null && progressX >= r / 3 && !animationEnded) {
            animationListener.onAnimationEnd(null);
            animationEnded = true;
        }
        canvas.drawLine(progressX + x1 - 1, progressY + y1, secondX + x1, secondY + y1, paintTest);

        // Redraws keep being scheduled after the listener has fired, and the segments stay at
        // their final lengths.
        postInvalidateDelayed(5);   //定时刷新以驱动动画
    }

    public void setListener(Animation.AnimationListener listener) {
        this.animationListener = listener;
    }
}
