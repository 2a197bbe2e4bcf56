/*
 * Shows two answer rows for a correction question and marks each row right or wrong. Each row
 * records an edit type (add, delete, change or none) plus the answer text. setData builds the rows
 * and their text watchers, then refreshViews redraws every row from the OptionInfo entries in
 * etcInfo's options list, which the watchers, the OK handler and the type dialog all write into. A
 * row's type is picked in a dialog opened from its index label, and a change answer has two fields
 * joined as "first~second". OK locks a row and shows the verdict from isAnswerCorrect; for
 * question types 2, 4, 5 and 7 every refresh does this, and type 3 never shows a verdict.
 */
package com.garrenex.mrobot.ui.question.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.EtcInfo;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.OptionInfo;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class FillEtcView extends LinearLayout implements View.OnClickListener {

	private LayoutInflater inflater;
	private EtcInfo etcInfo;
	private QuestionActivity activity;

	private int questionType;

	/**
	 * Watchers are kept per row index so refreshViews can detach them while it writes model text
	 * into the fields, and attach them again afterwards.
	 */
	private Map<Integer, AnswerWatcher> answerWatchers = new HashMap<>();
	private Map<Integer, FirstPartWatcher> firstPartWatchers = new HashMap<>();
	private Map<Integer, SecondPartWatcher> secondPartWatchers = new HashMap<>();

	public FillEtcView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public FillEtcView(Context context) {
		this(context, null);
	}

	public FillEtcView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	private void initView() {
		inflater = LayoutInflater.from(getContext());
		setOrientation(VERTICAL);
	}

	/**
	 * Call once, before any refresh or click: it stores the model, pads the options to two
	 * entries, inflates one row per entry and ends with refreshViews, so row i, its OK tag i and
	 * getOptions().get(i) line up.
	 */
	public void setData(EtcInfo etcInfo, int questionType,
			final View teacherGuideLayout, QuestionActivity activity) {
		this.etcInfo = etcInfo;
		this.questionType = questionType;
		this.activity = activity;

		// There are always two rows, whatever getOptions() holds. A missing entry gets a
		// placeholder OptionInfo that is added to the list, so this row's watchers and OK
		// handler can call getOptions().get(i).
		int size = 2;// 答题区域的长度为2

		for (int i = 0; i < size; i++) {
			OptionInfo info;
			if (this.etcInfo.getOptions().size() < (i + 1)) {
				info = new OptionInfo();
				this.etcInfo.getOptions().add(info);
			} else
				info = this.etcInfo.getOptions().get(i);

			View view = inflater
					.inflate(R.layout.layout_fill_etc_view, null);
			View editLay = view.findViewById(R.id.edit_lay);
			View otherLay = view.findViewById(R.id.other_lay);

			// Type "2" (change) shows the two-field layout; every other type, including none,
			// shows the single field.
			if ("2".equals(info.getMyOptype())) {
				editLay.setVisibility(VISIBLE);
				otherLay.setVisibility(GONE);
			} else {
				editLay.setVisibility(GONE);
				otherLay.setVisibility(VISIBLE);
			}

			EditText contentEdit = (EditText) view
					.findViewById(R.id.input_edt_other);
			EditText secondPartEdit = (EditText) view
					.findViewById(R.id.input_edt_answer);
			EditText firstPartEdit = (EditText) view.findViewById(R.id.input_edt);
			// Each watcher is bound to its row index i, which is also its index into getOptions().
			AnswerWatcher aw = new AnswerWatcher(i);
			answerWatchers.put(i, aw);
			contentEdit.addTextChangedListener(aw);
			FirstPartWatcher fpw = new FirstPartWatcher(i);
			firstPartWatchers.put(i, fpw);
			firstPartEdit.addTextChangedListener(fpw);
			SecondPartWatcher spw = new SecondPartWatcher(i);
			secondPartWatchers.put(i, spw);
			secondPartEdit.addTextChangedListener(spw);

			Button okBtn = (Button) view.findViewById(R.id.ok_btn);
			// The tag carries the row index back to onClick.
			okBtn.setTag(i);
			final TextView show_index = (TextView) view
					.findViewById(R.id.index_txt);
			// Only the first row gets a default: with no answer text yet, its type is set to "0"
			// and labelled as an add, replacing any stored type; refreshViews then relabels both
			// rows from the stored type.
			if(i==0){
				if(TextUtils.isEmpty(info.getMyOption())){
					show_index.setText("增");
					info.setMyOptype("0");
				}
			}else 
				show_index.setText("...");
			// Question type 3 hides OK, so rows stay editable and no verdict is ever shown.
			if (questionType == 3) {
				okBtn.setVisibility(GONE);
			} else {
				okBtn.setVisibility(VISIBLE);
			}

			okBtn.setOnClickListener(this);
			LayoutParams layoutParams = new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = AppUtils.dpToPx(getContext(), 15);
			addView(view, layoutParams);
		}
		refreshViews();
	}

	/**
	 * OK handler: it checks the row's answer against the chosen type, then sets hasClickOk so
	 * refreshViews shows the verdict and locks the row; e.g. with no type chosen and text "x" it
	 * shows a toast and the row stays open.
	 */
	@Override
	public void onClick(View v) {
		// Falls back to row 0 when the view has no tag.
		int index = 0;
		if (null != v.getTag())
			index = Integer.parseInt(v.getTag().toString());
		OptionInfo info = this.etcInfo.getOptions().get(index);
		if (!TextUtils.isEmpty(info.getMyOptype())) {
			// A change needs a non-empty first field as well as non-empty joined text; add and
			// delete only need the text.
			if ("2".equals(info.getMyOptype())) {
				if (TextUtils.isEmpty(info.getMyOption1())) {
					ToastUtil.showToast(getContext(), getContext().getString(R.string.dwgc_modify_first_not_empty));
					return;
				}
			}

			if (TextUtils.isEmpty(info.getMyOption())) {
				ToastUtil.showToast(getContext(), getContext().getString(R.string.dwgc_not_empty));
				return;
			}

			info.setHasClickOk(true);
			refreshViews();
		} else {
			if (!TextUtils.isEmpty(info.getMyOption())) {
				ToastUtil.showToast(getContext(), getContext().getString(R.string.dwgc_not_empty_type));
			} else {
				info.setHasClickOk(true);
				refreshViews();
			}
		}
	}

	/**
	 * Redraws every row from its OptionInfo: label, visible layout, field text, enabled state and
	 * verdict. It runs after setData, after OK and after each dialog choice; the watchers do not
	 * call it, so typing only updates the model.
	 */
	public void refreshViews() {

		int childCount = getChildCount();

		OptionInfo info;
		List<Button> buttonList = new ArrayList<>();
		for (int i = 0; i < childCount; i++) {
			ViewGroup childView = (ViewGroup) getChildAt(i);
			View correctLayout = childView.findViewById(R.id.correct_lay);
			TextView correctTxt = (TextView) childView
					.findViewById(R.id.correct_txt);
			EditText editOther = (EditText) childView
					.findViewById(R.id.input_edt_other);
			EditText edit1 = (EditText) childView
					.findViewById(R.id.input_edt);
			EditText edit2 = (EditText) childView
					.findViewById(R.id.input_edt_answer);

			View editLay = childView.findViewById(R.id.edit_lay);
			View otherLay = childView.findViewById(R.id.other_lay);

			final Button okBtn = (Button) childView.findViewById(R.id.ok_btn);
			final TextView show_index = (TextView) childView
					.findViewById(R.id.index_txt);
			TextView answerTipTv = (TextView) childView
					.findViewById(R.id.answer_tip_txt);

			buttonList.add(okBtn);
			// A row beyond the options list gets a fresh OptionInfo that is not stored back into
			// the list.
			if (this.etcInfo.getOptions().size() < (i + 1))
				info = new OptionInfo();
			else
				info = this.etcInfo.getOptions().get(i);
			
			/**
			 * 如果Myoption1和Myoption2有值，则拼成Myoption
			 */
			if (!TextUtils.isEmpty(info.getMyOption1()) || !TextUtils.isEmpty(info.getMyOption2())) {
				// E.g. parts "a" and "b" give MyOption "a~b", the form that the split below and
				// isAnswerCorrect read.
				info.setMyOption(info.getMyOption1() + "~" + info.getMyOption2());
			}

			// The label listener needs a final reference to this row's OptionInfo; it is set again
			// on every refresh.
			final OptionInfo option = info;
			show_index.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showEditDialog(option, (TextView) v);
				}
			});
			
			if ("2".equals(info.getMyOptype())) {
				editLay.setVisibility(VISIBLE);
				otherLay.setVisibility(GONE);
			} else {
				editLay.setVisibility(GONE);
				otherLay.setVisibility(VISIBLE);
			}
			
			correctTxt.setText(info.getOptionContent());
			if (TextUtils.isEmpty(info.getMyOptype())) {
				show_index.setText("…");
			} else if ("0".equals(info.getMyOptype())) {
				show_index.setText("增");
			} else if ("1".equals(info.getMyOptype())) {
				show_index.setText("删");
			} else if ("2".equals(info.getMyOptype())) {
				show_index.setText("改");
			}
			
			// setText fires afterTextChanged, so the watchers are removed first; otherwise
			// restoring "" into a change field would rewrite MyOption1 or MyOption2 and rejoin
			// MyOption.
			editOther.removeTextChangedListener(answerWatchers.get(i));
			edit1.removeTextChangedListener(firstPartWatchers.get(i));
			edit2.removeTextChangedListener(secondPartWatchers.get(i));
			
			if ("2".equals(info.getMyOptype())) {
                if (!TextUtils.isEmpty(info.getMyOption())) {
                    Pattern pc = Pattern.compile("~");
                    String[] strs = pc.split(info.getMyOption());
                    // Only an exact two-part split refills the fields; e.g. "abc~" splits into one
                    // part, and both fields keep their current text.
                    if (strs.length == 2) {
                        edit1.setText(strs[0]);
                        edit2.setText(strs[1]);
                    }
                } else {
                    edit1.setText("");
                    edit2.setText("");
                }
            } else {
    			if (!TextUtils.isEmpty(info.getMyOption())) {
    				editOther.setText(info.getMyOption());
    			} else {
    				editOther.setText("");
    			}
            }
			editOther.addTextChangedListener(answerWatchers.get(i));
			edit1.addTextChangedListener(firstPartWatchers.get(i));
			edit2.addTextChangedListener(secondPartWatchers.get(i));

			// Question type 3: fully editable, with no answer, verdict or OK button.
			if (questionType == 3) {
				correctLayout.setVisibility(GONE);
				answerTipTv.setVisibility(GONE);
				okBtn.setVisibility(GONE);
				show_index.setEnabled(true);
				editOther.setEnabled(true);
				edit1.setEnabled(true);
				edit2.setEnabled(true);
			} else {
				if (questionType == 4 || questionType == 5
						|| questionType == 7 || questionType == 2) {
					// The whole view, not just this row, is hidden when no type is chosen and
					// etcInfo is marked right; because this runs for each row, the last row's
					// check decides.
					if (TextUtils.isEmpty(info.getMyOptype()) && etcInfo.getIsRight() == 1)
						setVisibility(GONE);
					else
						setVisibility(VISIBLE);

					correctLayout.setVisibility(VISIBLE);
					answerTipTv.setVisibility(VISIBLE);
					// These types reveal the answer at once by treating each row as confirmed, so
					// the verdict below is shown and the row is locked without OK.
					info.setHasClickOk(true);
				} else {
					correctLayout.setVisibility(GONE);
				}

				// 如果没有点确定按钮，则不显示回答正确与否
				if (!info.isHasClickOk()) {
					answerTipTv.setVisibility(GONE);
				} else {
					answerTipTv.setVisibility(VISIBLE);

					// Only the listed types set the right marker; for types 2, 4, 5 and 7 a
					// correct answer leaves the tip's text and background unset here.
					if (isAnswerCorrect(info)) {
						if (questionType == 0 || questionType == 1
								|| questionType == 6 || questionType == 3
								|| questionType == 8) {
							answerTipTv
									.setBackgroundResource(R.drawable.fill_right_bg);
							answerTipTv.setText(getResources().getString(
									R.string.index_right));
						}
					} else {
						answerTipTv
								.setBackgroundResource(R.drawable.fill_wrong_bg);
						answerTipTv.setText(getResources().getString(
								R.string.index_wrong));
					}

					// Once a verdict is shown the row is locked, including the label that opens
					// the type dialog.
					show_index.setEnabled(false);
					editOther.setEnabled(false);
					edit1.setEnabled(false);
					edit2.setEnabled(false);
					okBtn.setVisibility(GONE);
				}
			}
		}
	}

	/**
	 * A change answer needs the expected type to be "2" too, and optionContent must split on "~"
	 * into exactly two sides, each a "|" list of accepted variants. Both typed parts must match a
	 * variant after removeSpecialChars; e.g. "a|b~c" with parts "b" and "c" is right, and content
	 * with any other number of sides is wrong.
	 */
	private boolean isAnswerCorrect(OptionInfo info) {
		if ("2".equals(info.getMyOptype())) {
			if (info.getOptionType().equals(info.getMyOptype())) {
				String optionContents = info.getOptionContent();
				String[] options = optionContents.split("~");
				if (options.length == 2) {
					String[] options1 = options[0].split("\\|");
					boolean isOption1 = false;
					for (String option : options1) {
						if (AppUtils.removeSpecialChars(option).equals(AppUtils.removeSpecialChars(info.getMyOption1()))) {
							isOption1 = true;
							break;
						}
					}

					String[] options2 = options[1].split("\\|");
					boolean isOption2 = false;
					for (String option : options2) {
						if (AppUtils.removeSpecialChars(option).equals(AppUtils.removeSpecialChars(info.getMyOption2()))) {
							isOption2 = true;
							break;
						}
					}

					if (isOption1 && isOption2) {
						return true;
					} else {
						return false;
					}
				}
			} else {
				return false;
			}
		} else {
			// Empty expected content stands for "noanswer"; e.g. expected type "1" with no content
			// is right only when type "1" was chosen and the text is empty.
			String optionContent;
			if (TextUtils.isEmpty(info.getOptionContent())) {
				optionContent = "noanswer";
			} else {
				optionContent = info.getOptionContent();
			}

			Pattern pc = Pattern.compile("\\|");
			String[] strs = pc.split(optionContent);
			for (int i = 0; i < strs.length; i++) {
				// With no expected type, the row is right only if no type was chosen and nothing
				// was typed.
				if (TextUtils.isEmpty(info.getOptionType())) {
					if (TextUtils.isEmpty(info.getMyOptype()) && TextUtils.isEmpty(info.getMyOption())) {
						return true;
					}
				} else if (info.getOptionType().equals(info.getMyOptype())) {
					if ("noanswer".equals(strs[i]) && TextUtils.isEmpty(info.getMyOption())) {
						return true;
					} else if (AppUtils.removeSpecialChars(strs[i]).equals(AppUtils.removeSpecialChars(info.getMyOption()))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Opens the type picker for one row. Each choice clears the row's three answer strings, stores
	 * the new type, relabels the tapped label, dismisses the dialog and redraws through
	 * refreshViews.
	 */
	private void showEditDialog(final OptionInfo info, final TextView textView) {
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		// The dialog is shown first; its window is then sized and given the custom layout.
		dialog.show();
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lay = window.getAttributes();
		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// E.g. a display 1080 px wide gives a dialog 864 px wide.
		lay.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(lay);
		
		window.setContentView(R.layout.layout_fill_etc_dialog_view);
		
		final TextView addTv = (TextView) window.findViewById(R.id.add);
		final TextView delectTv = (TextView) window.findViewById(R.id.delect);
		final TextView editTv = (TextView) window.findViewById(R.id.edit);
		final TextView correctTv = (TextView) window.findViewById(R.id.correct);
		
		addTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				info.setMyOption("");
				info.setMyOption1("");
				info.setMyOption2("");
				// The stored type is read from this view's tag in the dialog layout, and
				// refreshViews derives the label and the layout from it.
				info.setMyOptype(addTv.getTag().toString());
				textView.setText("增");
				dialog.dismiss();
				refreshViews();
			}
		});
		
		delectTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				info.setMyOption("");
				info.setMyOption1("");
				info.setMyOption2("");
				info.setMyOptype(delectTv.getTag().toString());
				dialog.dismiss();
				textView.setText("删");
				refreshViews();
			}
		});
		
		editTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				info.setMyOption("");
				info.setMyOption1("");
				info.setMyOption2("");
				textView.setText("改");
				info.setMyOptype(editTv.getTag().toString());
				dialog.dismiss();
				refreshViews();
			}
		});
		
		correctTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				info.setMyOption("");
				info.setMyOption1("");
				info.setMyOption2("");
				textView.setText("...");
				// Clearing the type makes isAnswerCorrect judge the row by its empty-type rule.
				info.setMyOptype(null);
				dialog.dismiss();
				refreshViews();
			}
		});
	}

	/**
	 * Copies the single field's text into its row's MyOption as the user types; refreshViews
	 * detaches it while writing text back.
	 */
	private class AnswerWatcher implements TextWatcher {

		private int position;

		public AnswerWatcher(int position) {
			this.position = position;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			OptionInfo optionInfo = etcInfo.getOptions().get(position);
			optionInfo.setMyOption(s.toString());
		}

	}

	/**
	 * Copies the first field of a change answer into MyOption1, and the joined answer into
	 * MyOption, which OK and the submitted answer read.
	 */
	private class FirstPartWatcher implements TextWatcher {

		private int position;

		public FirstPartWatcher(int position) {
			this.position = position;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			OptionInfo optionInfo = etcInfo.getOptions().get(position);
			optionInfo.setMyOption1(s.toString());
			// The join runs on each edit, so MyOption follows both fields as they change.
			optionInfo.setMyOption(optionInfo.getMyOption1() + "~" + optionInfo.getMyOption2());
		}

	}

	/**
	 * Copies the second field of a change answer into MyOption2, and the joined answer into
	 * MyOption.
	 */
	private class SecondPartWatcher implements TextWatcher {

		private int position;

		public SecondPartWatcher(int position) {
			this.position = position;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			OptionInfo optionInfo = etcInfo.getOptions().get(position);
			optionInfo.setMyOption2(s.toString());
			optionInfo.setMyOption(optionInfo.getMyOption1() + "~" + optionInfo.getMyOption2());
		}

	}

}
