/*
 * Shows a list of FAQ questions as cards, one per entry, each with its question and answer. Web
 * addresses and phone numbers in the answer become tappable links. FAQCategoriesAdapter creates
 * one of these for each category and sets it on the nested list inside that category's card.
 */
package ru.jalnezo.simedpatientcommon.clinics.faq.Adapters;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.util.LinkifyCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.faq.model.FAQQuestionDataModel;

public class CardCategoriesAdapter extends RecyclerView.Adapter<CardCategoriesAdapter.CardCategoriesHolder>{

    /**
     * Held by reference, not copied, so the row count and the bound rows always follow this list.
     */
    List<FAQQuestionDataModel> questions;
    /**
     * Used only to resolve the link color; inflation uses the parent's context instead.
     */
    Context context;

    public CardCategoriesAdapter(Context context, List<FAQQuestionDataModel> questions){
        this.questions = questions;
        this.context = context;
    }

    @Override
    public CardCategoriesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_faq_question, parent, false);
        return new  CardCategoriesHolder(v);
    }

    @Override
    public void onBindViewHolder(CardCategoriesHolder holder, int position) {
        holder.question.setText(questions.get(position).getQuestion());
        holder.answer.setText(questions.get(position).getAnswer());
        holder.answer.setLinkTextColor(ContextCompat.getColor(context,R.color.colorPrimary));

        // The mask-based addLinks call removes any URL spans already on the text before it adds
        // web links. It must run before the phone pattern call, or it would wipe those links.
        LinkifyCompat.addLinks(holder.answer, Linkify.WEB_URLS);
        // Each phone match gets a "tel:" link, and the transform filter keeps only digits and
        // plus, so "+7 (495) 123-45-67" links to "tel:+74951234567".
        LinkifyCompat.addLinks(holder.answer, Patterns.PHONE, "tel:",
                Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
        // Without LinkMovementMethod the link spans are drawn, but taps on them do nothing.
        holder.answer.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public class CardCategoriesHolder extends RecyclerView.ViewHolder{

        TextView question;
        TextView answer;

        public CardCategoriesHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.question);
            answer = itemView.findViewById(R.id.answer);
        }
    }
}
