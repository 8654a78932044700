/*
 * Shows one survey question with its options and tracks which options are ticked. onCreateView
 * reads the position, item and option arguments, builds one clickable row per option and sets up
 * the next button, which becomes the submit button on the last page. Row clicks go through
 * selected1IsClick, which keeps each tick icon's state in its tag and, for multiple choice
 * (question mode 3), mirrors it into selectedItems. getResults then turns the selection into a map
 * of section, question and answer.
 */
package com.weldaria.jac.apps.lighttruck.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.PersonCenterInvestigate;
import com.weldaria.jac.apps.lighttruck.entity.OptionDataEntity;
import com.weldaria.jac.apps.lighttruck.entity.OptionItemEntity;
import com.weldaria.jac.apps.lighttruck.http.InvestigationCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InvestigationFragment extends BaseFragment implements View.OnClickListener {
	private static final String COMMIT = "提交";
	//true为多选
	private boolean isMultiple;
	private ArrayList<LinearLayout> selectedImages;
	private ViewGroup rootView;
	private TextView question,next;
	/**
	 * Index of the ticked option, or -1 when none; in multiple mode it ends as the highest ticked
	 * index.
	 */
	private int selectedItem = -1;
	/**
	 * One slot per option, 1 for ticked and 0 otherwise; filled only in multiple mode.
	 */
	private int[] selectedItems;
	private OptionDataEntity optionDataEntity;
	private int fragmentPosition = -1;
	private int questionId;
	private int sectionId;

	public InvestigationFragment() {
		selectedImages = new ArrayList<>();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(this.rootView==null){
			this.rootView = (ViewGroup) inflater.inflate(R.layout.investigation_fragment_item,null);
			this.fragmentPosition = getArguments().getInt("position");
			this.selectedItem = getArguments().getInt("item",-1);
			this.optionDataEntity = getArguments().getParcelable("option");
			iniView(rootView, inflater,optionDataEntity);
			// This preselection runs before isMultiple is assigned below, so on first creation it
			// uses the default single-choice handling.
			if(selectedItem!=-1){
				selected1IsClick(selectedItem);
			}
		}
		this.isMultiple = optionDataEntity.getQuestionMode()==3;
		ViewGroup viewGroup = (ViewGroup)rootView.getParent();
		if(viewGroup!=null){
			viewGroup.removeView(rootView);
		}
		return rootView;
	}
	//arrayList保存选项
	public void iniView(ViewGroup viewGroup,LayoutInflater inflater,OptionDataEntity optionDataEntity){
		this.question = (TextView) viewGroup.findViewById(R.id.investigation_question);
		LinearLayout container = (LinearLayout) viewGroup.findViewById(R.id.items_container);
		int itemLen = optionDataEntity.getOptionItemEntities().size();
		this.selectedItems = new int[itemLen];
		for (int i = 0; i < itemLen; i++) {
			LinearLayout subCon = new LinearLayout(getActivity());
			ViewGroup.LayoutParams subConLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			subCon.setOrientation(LinearLayout.VERTICAL);
			subCon.setLayoutParams(subConLp);
			View splitView = new View(getActivity());
			ViewGroup.LayoutParams splitLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,2);
			splitView.setBackgroundColor(getActivity().getResources().getColor(R.color.shop_call_btn_txt_color));
			splitView.setLayoutParams(splitLp);
			// Each option is a 110-pixel row followed by a 2-pixel divider, wrapped in a vertical
			// layout that is added to the container.
			LinearLayout contents = (LinearLayout) inflater.inflate(R.layout.investigation_item, null);
			ViewGroup.LayoutParams contentLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 110);
			contents.setLayoutParams(contentLp);
			subCon.addView(contents);
			subCon.addView(splitView);
			container.addView(subCon);
			TextView question = (TextView) contents.findViewById(R.id.investigation_q);
			ImageView selected = (ImageView) contents.findViewById(R.id.investigation_a);
			//为了设置点击效果
			contents.setTag(i);
			// The row's tag is its option index, read back by onClick; the icon's tag is its tick
			// state, starting at 0.
			selected.setTag(0);
			selectedImages.add(contents);
			question.setText(optionDataEntity.getOptionItemEntities().get(i).getName());
			contents.setOnClickListener(this);
		}
		this.question.setText(optionDataEntity.getQuestion());
		this.next = (TextView) viewGroup.findViewById(R.id.investigation_next);
		//如果是最后一项改为提交状态
		if(fragmentPosition>=getInvetigateActivity().getBaseFragments().size()-1){
			this.next.setText(COMMIT);
			// Tag -1 marks the submit button; other pages tag the button with their own position.
			this.next.setTag(-1);
		}else{
			this.next.setTag(fragmentPosition);
		}
		this.next.setOnClickListener(getBaseActivity());
	}
	//点击事件
	public void selected1IsClick(int selecetdNum){
		//selected 为选中 多项情况需全部遍历
		selectedItem = -1;
		int len = selectedImages.size();
		for(int i=0;i<len;i++){
			ImageView img = (ImageView) selectedImages.get(i).findViewById(R.id.investigation_a);
			int iconStatus =(int) img.getTag();
			// Clicking a ticked option unticks it and leaves selectedItem at -1; clicking an
			// unticked one ticks it and records its index.
			if(i == selecetdNum) {
				//如果现在是是点击选中状态则换成未点击状态
				if (iconStatus==1) {
					img.setImageResource(R.mipmap.agency_untick_logo);
					img.setTag(0);
				}else {
					img.setImageResource(R.mipmap.agency_tick_logo);
					selectedItem = i;
					img.setTag(1);
				}
			}else{
				// In single-choice mode every other option is unticked, so at most one stays
				// ticked; in multiple mode the others keep their state.
				if(!isMultiple) {
					img.setImageResource(R.mipmap.agency_untick_logo);
					img.setTag(0);
				}
			}
			//根据多选记录选中的结果
			if(isMultiple){
				// With options 0 and 2 ticked, selectedItems becomes {1,0,1} and selectedItem ends
				// at 2.
				if((int)img.getTag()==1) {
					selectedItem = i;
				}
				selectedItems[i] = (int)img.getTag();
			}
		}
	}

	public int getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(int position) {
		// The click logic toggles, so calling this for an already ticked option unticks it.
		selectedItem = position;
		selected1IsClick(position);
	}

	public int[] getSelectedItems(){
		return selectedItems;
	}

	private int getQuestionId() {
		this.questionId = optionDataEntity.getQuestionId();
		return questionId;
	}

	private int getSectionId() {
		this.sectionId = getArguments().getInt("investigate_section_id");
		return this.sectionId;
	}
	public boolean isMultiple() {
		return isMultiple;
	}

	public Map<String, Object> getResults() {
		int questionId = getQuestionId();
		int sectionId = getSectionId();
		int paperId = InvestigationCallBack.paperId;
		Map<String,Object> mapResult = new HashMap<String,Object>();
		mapResult.put("sectionId",sectionId);
		mapResult.put("questionId",questionId);
		// Single choice needs a valid selectedItem; with -1 the option lookup throws.
		if(!isMultiple()) {
			mapResult.put("answer",optionDataEntity.getOptionItemEntities().get(selectedItem).getName());
		}else{
			int len = selectedItems.length;
			String[] arName = new String[len];
			// Ticked names are packed to the front of arName in option order, and mark counts
			// them; {1,0,1} gives the names of options 0 and 2.
			int mark = 0;
			for(int j=0;j<len;j++){
				if(selectedItems[j]==1){
					arName[mark] = optionDataEntity.getOptionItemEntities().get(j).getName();
					mark++;
				}
			}
			ArrayList<String> arStr = new ArrayList<>();
			for(int i=0;i<mark;i++){
				String itemName = arName[i];
				arStr.add(itemName);
			}
			mapResult.put("answer",arStr);
		}
		return mapResult;
	}
	private PersonCenterInvestigate getInvetigateActivity() {
		return (PersonCenterInvestigate)getActivity();
		
	}

	@Override
	public void onClick(View v) {
		int position = (int)v.getTag();
		selected1IsClick(position);
	}
}
