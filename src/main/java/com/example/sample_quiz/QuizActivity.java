/*
 * Runs a three-choice quiz and then shows a result screen with a rank, inside one activity that
 * switches between quizLayout and resultLayout. quizInit shuffles the question order and clears
 * the score, and quizSet fills one question. The select-button listeners record the chosen text
 * and correctness, and the answer button stores them and then either calls quizSet for the next
 * question or fills the result screen. qNumber, answerList, correctList and correctCount are
 * shared by these handlers and by the back key, which undoes the last answer. An ad view also
 * falls back to a second ad view if its request fails.
 */
package com.example.sample_quiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.imobile.android.AdRequestResult;
import jp.co.imobile.android.AdView;
import jp.co.imobile.android.AdViewRequestListener;

import velsafen.lolipop.R;

public class QuizActivity extends Activity {

	/**
	 * Application context, read later by the recommend and share click handlers.
	 */
	private static Context mContext = null;
	private String[] questions, answers, wrongAnswers1, wrongAnswers2;
	private String[] rankNames, rankTexts;
	private LinearLayout quizLayout, resultLayout;
	private TextView qNumberTextView, qTextTextView, aNumberTextView;
	private TextView selectAnswerTextView, selectAnswerPrefixTextView, answerText1TextView, resultTextView;
	private Button answerButton;
	private List<Button> selectButtonList;
	private List<Integer> questionList, selectButtonOrderList;
	private List<Boolean> correctList;
	private List<String> answerList;
	/**
	 * qNumber is the position in questionList, not a question index. It runs from 0 to
	 * questions.length, and equal to the length means the result screen is showing. rank is only
	 * assigned when the last answer is given.
	 */
	private Integer qNumber, correctCount, rank;
	private String selectText;
	/**
	 * Correctness of the currently chosen button, copied from that button's Boolean tag.
	 */
	private Boolean selectCollect;
	private AlphaAnimation alphaDown,alphaUp;
	private TextView questionsNumberTextView,collectNumberTextView,rankNameTextView,rankTextTextView;
	private Button retryButton,recommendButton,shareButton;
	
	private AdView          i_mobile_adview  = null;
    private com.google.ads.AdView admob_adview = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		setContentView(R.layout.quiz);

		// Start and end alpha are equal, the duration is 1 ms and fillAfter is set, so these work
		// as instant fixed states: 0.3 dims a view and 1.0 restores it.
		alphaDown = new AlphaAnimation(0.3f,0.3f);
		alphaUp   = new AlphaAnimation(1.0f,1.0f);
		alphaDown.setDuration(1);
		alphaUp.setDuration(1);
		alphaDown.setFillAfter(true);
		alphaUp.setFillAfter(true);

		Resources res = getResources();
		questions    = res.getStringArray(R.array.questions);
		answers      = res.getStringArray(R.array.answers);
		wrongAnswers1 = res.getStringArray(R.array.wrongAnswers1);
		wrongAnswers2 = res.getStringArray(R.array.wrongAnswers2);
		rankNames    = res.getStringArray(R.array.rank_names);
		rankTexts    = res.getStringArray(R.array.rank_texts);

		quizLayout            = (LinearLayout)findViewById(R.id.QuizLayout);
		qNumberTextView       = (TextView)findViewById(R.id.QuestionNumber);
		qTextTextView	      = (TextView)findViewById(R.id.QuestionText);
		aNumberTextView       = (TextView)findViewById(R.id.AnswerNumber);
		selectAnswerTextView  = (TextView)findViewById(R.id.SelectAnswer);
		selectAnswerPrefixTextView = (TextView)findViewById(R.id.SelectAnswerPrefix);
		answerText1TextView   = (TextView)findViewById(R.id.AnswerText1);
		resultTextView        = (TextView)findViewById(R.id.Result);
		answerButton          = (Button)findViewById(R.id.AnswerButton);

		selectButtonList = new ArrayList<Button>();
		selectButtonList.add((Button) findViewById(R.id.SelectButton1));
		selectButtonList.add((Button) findViewById(R.id.SelectButton2));
		selectButtonList.add((Button) findViewById(R.id.SelectButton3));

		selectButtonOrderList = new ArrayList<Integer>();
		selectButtonOrderList.add(0);
		selectButtonOrderList.add(1);
		selectButtonOrderList.add(2);

		correctList = new ArrayList<Boolean>();
		answerList  = new ArrayList<String>();

		resultLayout      = (LinearLayout)findViewById(R.id.ResultLayout);
		
		questionsNumberTextView = (TextView)findViewById(R.id.QuestionsNumber);
        // The result screen shows the total question count, which never changes.
        questionsNumberTextView.setText(String.valueOf(questions.length));
		collectNumberTextView   = (TextView)findViewById(R.id.CollectNumber);
		rankNameTextView        = (TextView)findViewById(R.id.rankName);
		rankTextTextView        = (TextView)findViewById(R.id.rankText);

		retryButton       = (Button)findViewById(R.id.RetryButton);
		recommendButton   = (Button)findViewById(R.id.RecommendButton);
		shareButton       = (Button)findViewById(R.id.ShareButton);
		
		// i-mobile AdViewの呼び出し
        i_mobile_adview  = (AdView) findViewById( R.id.i_mobileAdview ) ;
        // Admob AdViewの呼び出し
        admob_adview = (com.google.ads.AdView)findViewById(R.id.AdmobAdview);

        // i-mobile 広告リクエスト成功・失敗時リスナを作成
        i_mobile_adview.setOnRequestListener( new AdViewRequestListener() {
            public void onCompleted(AdRequestResult result, AdView adView) {
                // i-mobileによる広告リクエストに成功した
            }
            // The visibility check lets only the first failure hide this view and start one
            // request on admob_adview. Later failures find it already GONE and do nothing.
            public void onFailed(AdRequestResult result, AdView adView) {
                // i-mobileによる広告リクエストに失敗した
                if( i_mobile_adview.getVisibility() != View.GONE ) {
                    // i_mobile ad viewを非表示にする
                    i_mobile_adview.setVisibility(View.GONE);

                    // i-mobileの失敗に応じて、アドモブのリクエストを行う。
                    admob_adview.setVisibility(View.VISIBLE);
                    AdRequest admob_adrequest = new AdRequest();
                    admob_adview.loadAd(admob_adrequest);

                }
            }
        } ) ;



		// quizInit also wires the select and answer buttons and shows the first question, so it
		// must run after all views above are found.
		quizInit();

		this.qNumber = 0;

		// Retry runs the same reset as start-up, so a new shuffle and an empty score are produced.
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quizInit();
			}
		});

		recommendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,WebActivity.class);
				startActivity(intent);
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String appName = getResources().getString(R.string.app_name);
				// Store link built from this app's package name.
				String appUrl = "market://details?id=" + mContext.getPackageName();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// rank is set before the result layout becomes visible, and this button is used
				// from that screen.
				intent.putExtra(Intent.EXTRA_TEXT,rankNames[rank] + "\n" + rankTexts[rank] + "\n" + appName + "\n" + appUrl );
				startActivity(intent);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean ret;
		
		switch(keyCode){
		
			case KeyEvent.KEYCODE_BACK:
				
				//最初の問題の場合は終了
				if(this.qNumber == 0){
					finish();
				//通常のクイズ画面の場合は一問戻る
				}else if(this.qNumber != this.questions.length){
					this.qNumber--;
					this.answerList.remove(this.answerList.size() - 1);
					if(this.correctList.get(this.correctList.size() - 1)){
						this.correctCount--;
					}
					this.correctList.remove(this.correctList.size() - 1);
					
					quizSet(this.qNumber);
				}
				// Back is reported as not handled and super.onKeyDown is not called for it.
				ret = false;
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	
	/**
	 * Resets the score lists, count and position, and switches back to the quiz layout. The lists
	 * are replaced rather than cleared.
	 */
	private void quizInit(){
		this.quizLayout.setVisibility(View.VISIBLE);
		this.resultLayout.setVisibility(View.GONE);

		this.correctList = new ArrayList<Boolean>();
		this.answerList  = new ArrayList<String>();
		
		this.correctCount = 0;

		this.qNumber = 0;

		this.questionList = new ArrayList<Integer>();
		for (int i = 0; i < this.questions.length; i++){
			this.questionList.add(i);
		}
		// questionList maps display order to question index. For example, [2,0,1] shows
		// questions[2] first.
		Collections.shuffle(this.questionList);

		for(Button btn:selectButtonList){
			// Selecting a choice dims all three buttons, then restores the pressed one and enables
			// the answer button. The choice is not final until the answer button is pressed.
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Button btn = (Button)v;

					QuizActivity.this.selectCollect = (Boolean)btn.getTag();
					QuizActivity.this.selectText    = String.valueOf(btn.getText());

					answerButton.setClickable(true);
					answerButton.startAnimation(alphaUp);

					for(Button others_btn:selectButtonList){
						others_btn.setPressed(false);
						others_btn.startAnimation(alphaDown);
					}

					btn.setPressed(true);
					btn.startAnimation(alphaUp);

				}
			});
			// Commits the current choice. It disables itself first so the same choice cannot be
			// stored twice before quizSet runs again.
			answerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answerButton.setClickable(false);

					answerList.add(selectText);
					correctList.add(selectCollect);
					if(selectCollect){
						correctCount++;
					}

					qNumber++;
					// After the last answer, correctCount is turned into a rank index, and the
					// quiz layout is swapped for the result layout.
					if(qNumber == questions.length) {

						//クイズ終了　
						collectNumberTextView.setText(String.valueOf(correctCount));
						rank = QuizActivity.this.calcRank(correctCount);
						rankNameTextView.setText(rankNames[rank]);
						rankTextTextView.setText(rankTexts[rank]);
						quizLayout.setVisibility(View.GONE);
						resultLayout.setVisibility(View.VISIBLE);
					}else{

						//クイズ中
						quizSet(qNumber);
					}
				}
			});
		}

		quizSet(qNumber);

	}

	/**
	 * Shows the question at display position num and deals its three answers onto randomly ordered
	 * buttons. It also shows feedback for the previous answer and resets the selection.
	 */
	private void quizSet(Integer num) {
		qNumberTextView.setText(String.valueOf(num+1));
		Integer qId = questionList.get(num);
		qTextTextView.setText(questions[qId]);
		Resources res = getResources();

		// The shuffled order decides which button gets which answer. With order [2,0,1] the
		// correct answer goes on the third button and the two wrong ones on the first and second.
		// Tags true or false mark correctness for the select listener.
		Collections.shuffle(selectButtonOrderList);
		selectButtonList.get(selectButtonOrderList.get(0)).setText(answers[qId]);
		selectButtonList.get(selectButtonOrderList.get(0)).setTag(true);
		selectButtonList.get(selectButtonOrderList.get(0)).startAnimation(alphaUp);


		selectButtonList.get(selectButtonOrderList.get(1)).setText(wrongAnswers1[qId]);
		selectButtonList.get(selectButtonOrderList.get(1)).setTag(false);
		selectButtonList.get(selectButtonOrderList.get(1)).startAnimation(alphaUp);

		selectButtonList.get(selectButtonOrderList.get(2)).setText(wrongAnswers2[qId]);
		selectButtonList.get(selectButtonOrderList.get(2)).setTag(false);
		selectButtonList.get(selectButtonOrderList.get(2)).startAnimation(alphaUp);


		// Feedback refers to position num-1, which is the answer just committed. It is hidden on
		// the first question because no answer exists yet.
		if(num > 0){
			aNumberTextView.setVisibility(View.VISIBLE);
			aNumberTextView.setText(String.valueOf(num));
			selectAnswerTextView.setVisibility(View.VISIBLE);
			selectAnswerTextView.setText(answerList.get(num-1));
			selectAnswerPrefixTextView.setVisibility(View.VISIBLE);
			answerText1TextView.setVisibility(View.VISIBLE);
			resultTextView.setVisibility(View.VISIBLE);
			if(correctList.get(num-1)){
				resultTextView.setText(res.getString(R.string.correct));
			}else{
				resultTextView.setText(res.getString(R.string.incorrect));
			}
		}else{
			aNumberTextView.setVisibility(View.INVISIBLE);
			selectAnswerTextView.setVisibility(View.INVISIBLE);
			selectAnswerPrefixTextView.setVisibility(View.INVISIBLE);
			answerText1TextView.setVisibility(View.INVISIBLE);
			resultTextView.setVisibility(View.INVISIBLE);
		}
		// Clearing the selection and dimming the disabled answer button forces a fresh choice for
		// each question.
		selectCollect = false;
		selectText    = "";

		answerButton.setClickable(false);
		answerButton.startAnimation(alphaDown);
	}
	
	/**
	 * Walks the four thresholds from highest to lowest and returns 4 to 0, so rank_names and
	 * rank_texts are indexed 0 to 4. With thresholds 2,4,6,8, a score of 5 meets thresholds[1] but
	 * not thresholds[2], so it returns 2. A score below thresholds[0] gives 0.
	 */
	private Integer calcRank(Integer n){
		int[] rank_thresholds = getResources().getIntArray(R.array.rank_threshold);
		return (
				n >= rank_thresholds[3] ?
					4:
				n >= rank_thresholds[2] ?
						3:
				n >= rank_thresholds[1] ?
						2:
				n >= rank_thresholds[0] ?
							1:
					0
				);
	}

}
