/*
 * Tests launch the quiz as a phone would and drive it only through QuizHost's tap and back
 * helpers, reading the displayed text and checking it against the app's string arrays. setUp gives
 * each test a new activity. The helpers find the current question by its shown text in the
 * questions array and then pick a choice by comparing with the answers array at the same index. A
 * test must therefore be on a question screen before it calls answer, and five answers from
 * question one lead to the result screen.
 */
package com.example.sample_quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import velsafen.lolipop.R;

/** Each job of the app, started as a phone starts it, with the shipped five-question quiz. */
@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

	/**
	 * answer checks the three choice buttons in this order and taps the first one that fits.
	 */
	private static final int[] CHOICES = {R.id.SelectButton1, R.id.SelectButton2, R.id.SelectButton3};

	/**
	 * A new activity is set for each test, so no score or screen carries over between tests.
	 */
	private Activity quiz;
	private View answerButton;

	@Before
	public void setUp() throws Exception {
		quiz = QuizHost.launch();
		answerButton = quiz.findViewById(R.id.AnswerButton);
	}

	/**
	 * The id must name a TextView or a subclass of it, or the cast throws.
	 */
	private String shown(int id) {
		return ((TextView) quiz.findViewById(id)).getText().toString();
	}

	private String[] array(int id) {
		return quiz.getResources().getStringArray(id);
	}

	/**
	 * indexOf gives the first matching entry, or -1 when the shown text is in no entry, and then
	 * the array lookup in answer throws.
	 */
	private int question() {
		return Arrays.asList(array(R.array.questions)).indexOf(shown(R.id.QuestionText));
	}

	/** Taps the right choice, or a wrong one, then Answer. */
	private void answer(boolean right) {
		// The answers array is read at the question's index, so it must run parallel to the
		// questions array.
		String correct = array(R.array.answers)[question()];
		for (int id : CHOICES) {
			// For example, with correct "B" and buttons showing "A", "B", "C", right=true taps
			// SelectButton2 and right=false taps SelectButton1, the first button that differs.
			if (shown(id).equals(correct) == right) {
				QuizHost.tap(quiz.findViewById(id));
				QuizHost.tap(answerButton);
				return;
			}
		}
		// Reached only when no button shows the correct text (right=true) or every button shows it
		// (right=false).
		throw new AssertionError("no such choice");
	}

	private void answerAll(boolean right) {
		// Five is the shipped quiz length, so this loop ends on the result screen.
		for (int i = 0; i < 5; i++) {
			answer(right);
		}
	}

	@Test
	public void startShowsQuestionOneWithItsThreeChoices() {
		assertTrue(quiz instanceof QuizActivity);
		assertEquals("1", shown(R.id.QuestionNumber));
		int q = question();
		HashSet<String> choices = new HashSet<String>();
		for (int id : CHOICES) {
			choices.add(shown(id));
		}
		assertEquals(new HashSet<String>(Arrays.asList(array(R.array.answers)[q],
				array(R.array.wrongAnswers1)[q], array(R.array.wrongAnswers2)[q])), choices);
		assertTrue(QuizHost.dimmed(answerButton));
		assertFalse(answerButton.isClickable());
		assertEquals(View.INVISIBLE, quiz.findViewById(R.id.Result).getVisibility());
	}

	@Test
	public void choosingBrightensOnlyTheChoiceAndEnablesAnswer() {
		// tap ignores an unclickable view, so Answer before any choice leaves the quiz on question
		// 1.
		QuizHost.tap(answerButton);
		assertEquals("1", shown(R.id.QuestionNumber));

		QuizHost.tap(quiz.findViewById(R.id.SelectButton2));
		assertTrue(QuizHost.dimmed(quiz.findViewById(R.id.SelectButton1)));
		assertFalse(QuizHost.dimmed(quiz.findViewById(R.id.SelectButton2)));
		assertTrue(QuizHost.dimmed(quiz.findViewById(R.id.SelectButton3)));
		assertFalse(QuizHost.dimmed(answerButton));
		assertTrue(answerButton.isClickable());
	}

	@Test
	public void answerShowsTheNextQuestionAndHowTheLastWent() {
		// The correct answer is read before answering, because answering moves the screen to the
		// next question.
		String correct = array(R.array.answers)[question()];
		answer(true);
		assertEquals("2", shown(R.id.QuestionNumber));
		assertEquals("1", shown(R.id.AnswerNumber));
		assertEquals(correct, shown(R.id.SelectAnswer));
		assertEquals("Correct", shown(R.id.Result));

		answer(false);
		assertEquals("2", shown(R.id.AnswerNumber));
		assertEquals("Incorrect", shown(R.id.Result));
	}

	@Test
	public void backUndoesTheLastAnswerAndItsPoint() {
		answer(true);
		QuizHost.back(quiz);
		assertEquals("1", shown(R.id.QuestionNumber));
		assertEquals(View.INVISIBLE, quiz.findViewById(R.id.Result).getVisibility());

		// A score of 0 after five wrong answers shows that back also removed the point from the
		// earlier right answer.
		answerAll(false);
		assertEquals("0", shown(R.id.CollectNumber));
	}

	@Test
	public void backDoesNothingOnTheResultAndClosesOnQuestionOne() {
		answerAll(true);
		// On the result screen back must neither finish the activity nor leave that screen.
		QuizHost.back(quiz);
		assertFalse(quiz.isFinishing());
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.ResultLayout).getVisibility());

		QuizHost.tap(quiz.findViewById(R.id.RetryButton));
		QuizHost.back(quiz);
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void resultRanksTheCorrectCountByTheThresholds() {
		// The shipped thresholds are 1, 2, 4 and 5: each count below reaches another rank.
		int[][] countAndRank = {{0, 0}, {1, 1}, {2, 2}, {4, 3}, {5, 4}};
		// One activity runs every case, and Retry at the end of each pass resets it for the next
		// count. With c = {2, 2}, answers 0 and 1 are right and 2 to 4 are wrong, so the count is
		// "2" and the rank is entry 2.
		for (int[] c : countAndRank) {
			for (int i = 0; i < 5; i++) {
				answer(i < c[0]);
			}
			assertEquals(View.GONE, quiz.findViewById(R.id.QuizLayout).getVisibility());
			assertEquals("5", shown(R.id.QuestionsNumber));
			assertEquals(String.valueOf(c[0]), shown(R.id.CollectNumber));
			assertEquals(array(R.array.rank_names)[c[1]], shown(R.id.rankName));
			assertEquals(array(R.array.rank_texts)[c[1]], shown(R.id.rankText));
			QuizHost.tap(quiz.findViewById(R.id.RetryButton));
		}
	}

	@Test
	public void retryStartsAgainFromQuestionOneWithNoScore() {
		answerAll(true);
		QuizHost.tap(quiz.findViewById(R.id.RetryButton));
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.QuizLayout).getVisibility());
		assertEquals(View.GONE, quiz.findViewById(R.id.ResultLayout).getVisibility());
		assertEquals("1", shown(R.id.QuestionNumber));

		answerAll(false);
		assertEquals("0", shown(R.id.CollectNumber));
	}

	/** Opens the web screen from the result screen's Recommend button. */
	private Activity recommend() throws Exception {
		answerAll(true);
		QuizHost.tap(quiz.findViewById(R.id.RecommendButton));
		// The started intent is taken from the activity's shadow and built into a running
		// activity.
		return QuizHost.start(shadowOf(quiz).getNextStartedActivity());
	}

	@Test
	public void recommendLoadsTheRecommendPageWithJavaScript() throws Exception {
		Activity web = recommend();
		WebView view = (WebView) web.findViewById(R.id.WebView);
		assertTrue(web instanceof WebActivity);
		assertEquals(web.getString(R.string.recommendUrl), shadowOf(view).getLastLoadedUrl());
		assertTrue(view.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void marketLinksLeaveTheWebViewAndOthersStayInIt() throws Exception {
		Activity web = recommend();
		WebView view = (WebView) web.findViewById(R.id.WebView);
		WebViewClient client = shadowOf(view).getWebViewClient();

		// Both URLs are consumed: the market one becomes an ACTION_VIEW intent, and the https one
		// loads in the same view and starts nothing.
		assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=x"));
		Intent market = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=x", market.getDataString());

		assertTrue(client.shouldOverrideUrlLoading(view, "https://example.net/"));
		assertEquals("https://example.net/", shadowOf(view).getLastLoadedUrl());
		assertNull(shadowOf(web).getNextStartedActivity());
	}

	@Test
	public void shareSendsTheRankAndTheStoreLink() {
		answerAll(true);
		QuizHost.tap(quiz.findViewById(R.id.ShareButton));
		Intent send = shadowOf(quiz).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// Five right answers give rank entry 4, followed by the fixed app name and store link.
		assertEquals(array(R.array.rank_names)[4] + "\n" + array(R.array.rank_texts)[4]
				+ "\nQuiz\nmarket://details?id=velsafen.lolipop", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void failedIMobileRequestHandsTheBannerToAdMob() {
		// These checks read the ad views right after setUp, with no tap or back first.
		assertEquals(View.GONE, quiz.findViewById(R.id.i_mobileAdview).getVisibility());
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.AdmobAdview).getVisibility());
		assertEquals("AdMob ad requested", shown(R.id.AdmobAdview));
	}
}
