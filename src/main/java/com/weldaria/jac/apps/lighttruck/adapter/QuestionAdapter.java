/*
 * Binds a list of QuestionEntitiy records into rows showing the question, car model, asker name
 * and creation date. Each row also has an answer block marked by a DotView, shown only when an
 * answer is present. Rows are inflated once and recycled through a ViewHolder kept in the view's
 * tag. Each row is sized to a quarter of the list's height.
 */
package com.weldaria.jac.apps.lighttruck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.QuestionEntitiy;
import com.weldaria.jac.apps.lighttruck.ui.DotView;

import java.util.ArrayList;

public class QuestionAdapter extends BaseAdapter{
    private ArrayList<QuestionEntitiy> questionEntitiys;
    private Context context;
    private int resource;
    /**
     * The raw ArrayList is assigned without a check. Its elements are only cast to QuestionEntitiy
     * when getView reads them.
     */
    public QuestionAdapter(Context context,int resid,ArrayList questionEntitiys){
        this.questionEntitiys=questionEntitiys;
        this.context=context;
        this.resource=resid;
    }
    @Override
    public int getCount() {
        return questionEntitiys.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hodler=null;
        // Child views are looked up only when a row is first inflated. Recycled rows take them
        // from the ViewHolder in the tag.
        if(convertView==null){
            hodler=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(resource,null);
            hodler.tv1=(TextView)convertView.findViewById(R.id.question_item_title);
            hodler.tv2=(TextView)convertView.findViewById(R.id.question_item_car);
            hodler.tv3=(TextView)convertView.findViewById(R.id.question_item_username);
            hodler.tv4=(TextView)convertView.findViewById(R.id.question_item_date);
            hodler.tv5=(TextView)convertView.findViewById(R.id.question_item_answer);
            hodler.lin=(LinearLayout)convertView.findViewById(R.id.question_lin);
            hodler.dotview= (DotView) convertView.findViewById(R.id.dotview);
            convertView.setTag(hodler);
        }else{
            hodler=(ViewHolder)convertView.getTag();
        }
        QuestionEntitiy qe=questionEntitiys.get(position);
        hodler.tv1.setText(qe.getQuestion());
        hodler.tv2.setText(qe.getCarModels());
        hodler.tv3.setText(qe.getName());
        hodler.tv4.setText(qe.getCreateDate());


        // An answer equal to the text "null" counts as no answer. Any other string, including an
        // empty one, shows the answer block.
        if(!qe.getAnswer().equals("null")){
            hodler.tv5.setText(qe.getAnswer());
            hodler.dotview.setVisibility(View.VISIBLE);
            hodler.lin.setVisibility(View.VISIBLE);
        }else{
            // Both branches set visibility, because a recycled row may still show the answer block
            // from an earlier answered question.
            hodler.dotview.setVisibility(View.GONE);
            hodler.lin.setVisibility(View.GONE);
        }


        // Row height is a quarter of the list height by integer division, so a 1001-pixel list
        // gives 250-pixel rows.
        convertView.setLayoutParams(new AbsListView.LayoutParams(parent
                .getWidth(), (parent.getHeight() / 4)));
        return convertView;
    }
    class ViewHolder{
       TextView tv1,tv2,tv3,tv4,tv5;
        LinearLayout lin;
        DotView dotview;
    }
}
