/*
 * Shows the bot conversation as a list with a sliding row of reply suggestions below it. A cursor
 * loader feeds active conversation rows, oldest first, into BotAdapter. Each load may schedule the
 * first automatic bot reply once, then refreshes the suggestions for the latest message.
 * Suggestions are queried on the database handler thread, sorted, and posted back to the UI
 * thread, where they become tappable views that slide in; tapping one slides the row out and only
 * then stores that reply through BotManager. Clicks on messages are tracked and may launch an
 * intent or switch tabs.
 */
package nl.pelnovio.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.InjectView;

import com.timehop.stickyheadersrecyclerview.decorators.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nl.pelnovio.R;
import nl.pelnovio.adapter.BotAdapter;
import nl.pelnovio.adapter.animator.BotSlideAnimator;
import nl.pelnovio.data.db.BotManager;
import nl.pelnovio.data.db.LowlandsDbProvider;
import nl.pelnovio.data.model.BotConversationColumns;
import nl.pelnovio.data.model.BotConversationSelection;
import nl.pelnovio.data.model.BotMessage;
import nl.pelnovio.data.model.BotMessageCursor;
import nl.pelnovio.data.model.BotMessageSelection;
import nl.pelnovio.data.model.BotMessageSkeleton;
import nl.pelnovio.prefs.Preferences;
import nl.pelnovio.utils.TrackingManager;
import nl.pelnovio.view.RapidRazorBotLayoutManager;
import nl.pelnovio.view.TabBar;
import nl.pelnovio.view.decoration.SimpleRecyclerDividerDecorator;
import nl.fenralix.anim.GoneOnEnd;
import nl.fenralix.util.BaseUtils;
import nl.fenralix.util.PrefUtils;

import timber.log.Timber;

public class RapidRazorBotFragment extends BaseFragment
		implements LoaderManager.LoaderCallbacks<Cursor>, TabBar.TabType.TabTypeListener, BotAdapter.Controller {

	/**
	 * Id of the only loader this fragment runs; onCreateLoader and onLoadFinished act only on this
	 * id.
	 */
	private static final int LOADER_BOT = 1000;
	/**
	 * Length in milliseconds of every slide of the suggestions row and the list.
	 */
	private final int TRANSLATE_DURATION = 300;

	@InjectView(R.id.recycler)
	RecyclerView recycler;

	@InjectView(R.id.container_suggestions)
	ViewGroup containerSuggestions;

	@InjectView(R.id.suggestions)
	ViewGroup suggestions;

	/**
	 * Created in onCreate rather than with the view, so the same adapter and its items survive
	 * view recreation; its controller link is set in onViewCreated and dropped in onDestroyView.
	 */
	private BotAdapter mAdapter;
	/**
	 * Bound to the looper of the thread that constructs the fragment; it brings suggestion results
	 * from the database thread back to the views.
	 */
	private Handler mUIHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAdapter = new BotAdapter(getContext());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		return super.onCreateWithLayout(inflater, container, R.layout.fragment_rapidrazorbot);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered here and unregistered in onDestroyView, so the adapter only calls back while
		// the views exist.
		mAdapter.registerController(this);
		recycler.setLayoutManager(new RapidRazorBotLayoutManager(getContext()));

		recycler.addItemDecoration(
				new SimpleRecyclerDividerDecorator(
						ContextCompat.getDrawable(getContext(), R.drawable.divider_timeline),
						false));
		recycler.addItemDecoration(new StickyRecyclerHeadersDecoration(mAdapter, false));
		// After each item animation the list scrolls to the last position to keep the newest
		// message in view; with zero or one item there is nothing to scroll to.
		recycler.setItemAnimator(new BotSlideAnimator() {
			@Override
			public void onAnimationFinished(RecyclerView.ViewHolder viewHolder) {
				super.onAnimationFinished(viewHolder);

				if (mAdapter.getItemCount() > 1) {
					recycler.smoothScrollToPosition(mAdapter.getItemCount() - 1);
				}
			}
		});
		recycler.setAdapter(mAdapter);

		// Starts the conversation loader, or reconnects to the existing one, and delivers results
		// to onLoadFinished.
		getLoaderManager().initLoader(LOADER_BOT, null, this);
		PrefUtils.setBooleanPref("bot_openend", true);
	}

	@Override
	public void onResume() {
		super.onResume();

		// mark the bot view as active while it is shown
		Preferences.getInstance().setBotViewActive(true);
		TrackingManager.sendView(getActivity(), TrackingManager.Page.BOT);
	}

	@Override
	public void onPause() {
		super.onPause();

		// the bot view is no longer shown
		Preferences.getInstance().setBotViewActive(false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mAdapter.unregisterController();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getLoaderManager().destroyLoader(LOADER_BOT);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = null;
		// Any other id returns null; the selection keeps only active conversation rows, ordered by
		// ascending timestamp.
		if (id == LOADER_BOT) {
			BotConversationSelection sel = BotConversationSelection.acquire();
			sel.active(true);
			loader = new CursorLoader(getContext(),
					BotConversationColumns.CONTENT_URI,
					BotConversationColumns.FULL_PROJECTION,
					sel.sel(),
					sel.args(),
					"timestamp ASC");
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == LOADER_BOT) {
			// Wraps the cursor so that each BotMessage also gets scheduledDate from the timestamp
			// column, which may be null.
			BotMessageCursor cursor = new BotMessageCursor(data) {
				@Override
				protected BotMessage fromCursor() {
					BotMessage botMessage = super.fromCursor();
					if (botMessage != null) {
						botMessage.scheduledDate = getLongOrNull("timestamp");
					}
					return botMessage;
				}
			};
			ArrayList<BotMessage> items = cursor.getAll();

			mAdapter.setItems(items);
			if (mAdapter.getLatestMessage() != null) {
				// check if we first need to schedule the first auto-bot response
				if (mAdapter.getLatestMessage().initialMessage &&
						!Preferences.getInstance().hasInitialBotMessageResponsesScheduled()) {
					// The flag is stored before scheduling, so later loads skip this branch even
					// while the latest message is still the initial one.
					Preferences.getInstance().putInitialBotMessageResponsesScheduled(true);
					BotManager.getInstance().scheduleBotResponse(mAdapter.getLatestMessage().id);
				}

				// check whether we need to display/update our suggestions
				refreshSuggestionView(mAdapter.getLatestMessage());
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Passing null empties the adapter once the loader's cursor is no longer valid.
		mAdapter.setItems(null);
	}

	@Override
	public TabBar.TabType getType() {
		return TabBar.TabType.RapidRazorBot;
	}

	/**
	 * For a bot message, finds the user replies linked to it in ref_bot_message and shows them as
	 * suggestions; for null or a non-bot message the row is hidden at once, without animation.
	 */
	private void refreshSuggestionView(final @Nullable BotMessage message) {
		Timber.i("Refresh suggestionView");

		if ((message != null) && message.isBotMessage()) {
			// Taken here, because the fragment may be detached (no context) when the query runs.
			final ContentResolver resolver = getContext().getContentResolver();
			LowlandsDbProvider.getDbHandler().post(new Runnable() {
				@Override
				@WorkerThread
				public void run() {

					BotMessageSelection selection = new BotMessageSelection();
					selection.sender(BotMessageSkeleton.SENDER_USER);
					// Restricts the result to user-sent messages whose id appears as a child of
					// this bot message, with the message id bound to the placeholder.
					selection.and().addRaw("bot_message.id IN (SELECT child_reference from ref_bot_message WHERE parent_reference=?)", message.id);
					final List<BotMessage> childMessages = selection.query(resolver)
							.getAll();

					// Shortest body first, e.g. "Yes" (3) before "Tell me more" (12); replies without
					// a body last.
					Collections.sort(childMessages, new Comparator<BotMessage>() {
						@Override
						public int compare(BotMessage lhs, BotMessage rhs) {
							if ((lhs.body != null) && (rhs.body != null)) {
								return lhs.body.length() - rhs.body.length();
							}
							return (lhs.body == null ? 1 : 0) - (rhs.body == null ? 1 : 0);
						}
					});

					// Views may only be changed on the UI thread, and only while the fragment is
					// still attached.
					mUIHandler.post(new Runnable() {
						@Override
						public void run() {
							if (getContext() != null) {
								populateSuggestionView(childMessages);
							}
						}
					});
				}
			});
		} else {
			suggestions.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the row from scratch, removing the old views first so that repeated loads don't
	 * stack duplicates; a null or empty list slides the row out instead.
	 */
	@UiThread
	private void populateSuggestionView(final @Nullable List<BotMessage> childMessages) {
		containerSuggestions.removeAllViews();
		if (!BaseUtils.isEmptyList(childMessages)) {
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			for (final BotMessage childMessage : childMessages) {
				TextView view = (TextView) layoutInflater.inflate(R.layout.holder_bot_suggestion, containerSuggestions, false);
				view.setText(childMessage.body);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideSuggestionsView(new GoneOnEnd(suggestions) {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								// The reply is stored only when the hide finishes; if the hide is
								// cancelled, for example by a later show or hide, the tap stores
								// nothing.
								BotManager.getInstance().putUserSuggestion(childMessage);

								// A ViewPropertyAnimator keeps its listener for later animations,
								// so it is cleared here, otherwise the next show would run this
								// code again.
								suggestions.animate().setListener(null);
							}

							@Override
							public void onAnimationCancel(Animator animation) {
								super.onAnimationCancel(animation);

								suggestions.animate().setListener(null);
							}
						});
					}
				});
				containerSuggestions.addView(view);
			}
			Timber.i("populateSuggestionsView with %d suggestions", childMessages.size());
			suggestions.setVisibility(View.VISIBLE);
			// The row's height is only known once the now-visible row has been laid out; the
			// listener removes itself, so it runs once per population.
			suggestions.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					showSuggestionsView(suggestions.getHeight());

					suggestions.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		} else {
			Timber.i("populateSuggestionsView with %d suggestions", 0);
			hideSuggestionsView(null);
		}
	}

	/**
	 * Slides the row down by its own height and moves the list back to offset 0, both over 300 ms.
	 * With a null listener, a default one hides the row at the end and clears itself just like the
	 * click listener.
	 */
	private void hideSuggestionsView(AnimatorListenerAdapter listenerAdapter) {
		Timber.i("Hide suggestionView");

		if (listenerAdapter == null) {
			listenerAdapter = new GoneOnEnd(suggestions) {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);

					suggestions.animate().setListener(null);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					super.onAnimationCancel(animation);

					suggestions.animate().setListener(null);
				}
			};
		}

		// Cancelling first keeps a pending show, which waits 1000 ms before starting, from
		// overriding this hide.
		suggestions.animate().cancel();
		recycler.animate().cancel();

		suggestions.animate().translationY(suggestions.getHeight())
				.setDuration(TRANSLATE_DURATION)
				.setStartDelay(0)
				.setListener(listenerAdapter)
				.start();

		recycler.animate().translationY(0f)
				.setDuration(TRANSLATE_DURATION)
				.setStartDelay(0)
				.start();
	}

	/**
	 * The row is placed one height below its resting spot, then slides up after a 1000 ms delay
	 * over 300 ms; the list may move up by the same height at the same time.
	 */
	private void showSuggestionsView(int suggestionHeight) {
		Timber.i("Show suggestionView with height : %d", suggestionHeight);

		int delay = 1000;

		suggestions.animate().cancel();
		recycler.animate().cancel();

		suggestions.setTranslationY(suggestionHeight);
		suggestions.animate().translationY(0f)
				.setStartDelay(delay)
				.setDuration(TRANSLATE_DURATION)
				.start();

		// Example: first fully visible position 2 and last 7 give 5; with 10 items 5 < 9, so the
		// list shifts up and the row does not cover its end. When all 10 fit, 9 − 0 = 9 is not
		// below 9 and the list stays in place.
		int visibleItemCount = ((LinearLayoutManager) recycler.getLayoutManager())
				.findLastCompletelyVisibleItemPosition() -
				((LinearLayoutManager) recycler.getLayoutManager())
						.findFirstCompletelyVisibleItemPosition();

		boolean needTranslateTimeline = visibleItemCount < mAdapter.getItemCount() - 1;
		if (needTranslateTimeline) {
			recycler.animate().translationY(-suggestionHeight)
					.setStartDelay(delay)
					.setDuration(TRANSLATE_DURATION)
					.start();
		}
	}

	@Override
	public void onBotMessageClicked(BotMessage message) {
		// The tracking tag joins the message body and its action with a slash.
		TrackingManager.sendEvent(getContext(), TrackingManager.EventCategory.BOT, TrackingManager.EventAction.Bot.MSG_ACTION,
				TrackingManager.convertToTag(message.body + "/" + message.action));

		// start the intent of the action, if it has one
		Intent actionIntent = message.getAction()
				.getActionIntent(getContext());
		// An activity is started only when the action yields an intent.
		if (actionIntent != null) {
			getActivity().startActivity(actionIntent);
		}

		// if build-in action, redirect to specific tab
		if (message.getAction() == BotMessageSkeleton.Action.timeline) {
			// The tab changes only if the hosting activity implements OnTabChangedListener;
			// otherwise the click does nothing more. An action can equal only one of timeline or
			// timetable, so at most one tab switch runs.
			if (getActivity() instanceof TabBar.OnTabChangedListener) {
				((TabBar.OnTabChangedListener) getActivity()).selectTab(TabBar.TabType.Timeline.getTabIndex(), false);
			}
		}
		// if build-in action, redirect to specific tab
		if (message.getAction() == BotMessageSkeleton.Action.timetable) {
			if (getActivity() instanceof TabBar.OnTabChangedListener) {
				((TabBar.OnTabChangedListener) getActivity()).selectTab(TabBar.TabType.Timetable.getTabIndex(), false);
			}
		}
	}

}
