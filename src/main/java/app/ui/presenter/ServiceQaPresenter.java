/*
 * Presents one question-and-answer entry. The holder loads the fixed question and answer icons and
 * shows the question and answer texts from ServiceQA. The focus animation listener is set before
 * the type check, so it applies to any bound item, while icons and texts are filled only for
 * ServiceQA data. unbind clears the listener, both icons and both texts.
 */
package app.ui.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.ServiceQA;
import com.syvivel.health.R;

import helper.FocusAnimator;

import util.ImageLoader;

public final class ServiceQaPresenter extends Presenter {


    @Override
    public int getLayoutId() {
        return R.layout.service_center_qa_view;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ServiceQaViewHolder(view);
    }

    public static final class ServiceQaViewHolder extends BaseViewHolder {
        public final ImageView questionIcon;
        public final ImageView answerIcon;
        public final TextView questionText;
        public final TextView answerText;

        public ServiceQaViewHolder(View view) {
            super(view);
            questionIcon = view.findViewById(R.id.sc_iv_q);
            answerIcon = view.findViewById(R.id.sc_iv_a);
            questionText = view.findViewById(R.id.sc_tv_q);
            answerText = view.findViewById(R.id.sc_tv_a);
        }

        @Override
        public void bind(Object data) {
            // Unlike the other presenters, this passes an extra 1.0f argument to the focus
            // animator.
            this.itemView.setOnFocusChangeListener((v, hasFocus) -> FocusAnimator.INSTANCE.animateFocus(v, hasFocus, 1.0f));
            if (!(data instanceof ServiceQA)) return;
            // The icons are constant drawables, yet they are loaded on each bind because unbind
            // clears them.
            ImageLoader.INSTANCE.load(questionIcon, R.drawable.service_center_q);
            ImageLoader.INSTANCE.load(answerIcon, R.drawable.service_center_a);
            if (null != questionText) {
                questionText.setText(((ServiceQA) data).getQ());
            }
            if (null != answerText) {
                answerText.setText(((ServiceQA) data).getA());
            }


        }

        @Override
        public void unbind() {
            itemView.setOnFocusChangeListener(null);
            ImageLoader.INSTANCE.clear(questionIcon);
            ImageLoader.INSTANCE.clear(answerIcon);
            if (null != questionText) {
                questionText.setText(null);
            }
            if (null != answerText) {
                answerText.setText(null);
            }
        }
    }
}
