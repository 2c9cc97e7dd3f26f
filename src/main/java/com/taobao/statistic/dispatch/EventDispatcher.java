/*
 * Turns tracking calls into typed StatEvent records, queues them, and replays each one through a
 * dispatch callback that unpacks its positional arguments and forwards them to a UserTrack. Public
 * methods such as commitEventByCode or enterPage only fill a StatEvent and hand it to
 * enqueueEvent. The ObjectDispatcher built in the constructor receives this object as its
 * callback, and dispatch switches on the event type to choose the UserTrack call. The queue, the
 * shared lock and two recovery counters tie start, recoverQueue and flush together. Once flush or
 * recoverQueue destroys the queue, later events are dropped, and start and recoverQueue do
 * nothing.
 */
package com.taobao.statistic.dispatch;

import com.taobao.statistic.core.Tracker;
import com.taobao.statistic.module.util.CommonUtils;
import org.garnevio.android.library.dispatch.ObjectCallback;
import org.garnevio.android.library.dispatch.ObjectDispatcher;

import java.util.Date;

public final class EventDispatcher extends Tracker implements ObjectCallback{

    /**
     * Holds pending events between the public methods and dispatch. This class never replaces it,
     * so once it is destroyed the isDestroyed checks in enqueueEvent, start, recoverQueue and
     * flush short-circuit from then on.
     */
    private ObjectDispatcher<StatEvent> queue = null;
    /**
     * Receives every unpacked event. It is created once in the constructor, exposed by getTracker
     * and used directly by setPageListener.
     */
    private UserTrack tracker = null;

    public EventDispatcher(EngineContext context) {
        super(context);
        // The tracker is assigned before the queue is created, so a callback from the queue never
        // sees a null tracker.
        tracker = new UserTrack(context);
        // Registers this object as the ObjectCallback, which makes dispatch the consumer of each
        // StatEvent that enqueueEvent adds.
        queue = new ObjectDispatcher<StatEvent>(this, false);
    }

    @Override
    public final void dispatch(Object obj) {
        // The cast runs before the try, so an argument of another type throws ClassCastException
        // to the caller instead of reaching the catch. A null argument casts without error and is
        // then rejected by the instanceof check.
        StatEvent event = (StatEvent) obj;
        try {
            if (!(event instanceof StatEvent)) {
                return;
            }
            // Each case reads fixed argument slots whose meaning depends on the type set by the
            // matching public method. A slot cast with (String[]) or (Throwable) that holds
            // another type throws ClassCastException, which lands in the catch and skips the
            // counter reset below.
            switch (event.getType()) {
                case UPDATE_USER_ACCOUNT: {
                    String account = CommonUtils.toStringSafe(event.getArg1());
                    tracker.setUserNick(account);
                } break;
                case UPDATE_GPS_INFO: {
                    Date date = event.getDate();
                    String pageKeyOrPageName = CommonUtils.toStringSafe(event.getArg1());
                    // Longitude and latitude come from arg2 and arg3, after the page in arg1, so
                    // callers must fill the slots in that order.
                    double lng = CommonUtils.asDouble(event.getArg2());
                    double lat = CommonUtils.asDouble(event.getArg3());
                    // Validate longitude.
                    if (lng < 0.0) {
                        // Only negative values are rejected: with lng = -120.5 the event is logged
                        // and dropped, while lng = 0.0 passes the check.
                        StatLogger.info(2, "UpdateGPSInfo", "Longitude not less than 0.");
                        // This break leaves the switch, not dispatch, so the recovery counters are
                        // still reset after a rejected event.
                        break;
                    }
                    // Validate latitude.
                    if (lat < 0.0) {
                        StatLogger.info(2, "UpdateGPSInfo", "Latitude not less than 0.");
                        break;
                    }
                    // Validate page name.
                    boolean invalid = (pageKeyOrPageName == null || pageKeyOrPageName.length() <= 0);
                    // The "-" test comes after the null and length test, so equals is never called
                    // on null; for a page of "-", invalid becomes true here.
                    invalid = invalid || pageKeyOrPageName.equals("-");
                    // Filter page name.
                    if (invalid) {
                        StatLogger.info(2, "UpdateGPSInfo", "The pageKeyOrPageName can not be empty or '-'.");
                        break;
                    }
                    // Track the position.
                    tracker.trackEventFull(date, pageKeyOrPageName, 1005, lng, lat, null, null);
                } break;
                // COMMIT_EVENT_2 to _6 carry the page in arg1 and the event id in arg2, and the
                // number matches how many slots the matching public method fills. The cases that
                // call trackEventFull pass null for the parameters their type does not carry.
                case COMMIT_EVENT_2: {
                    String page = CommonUtils.toStringSafe(event.getArg1());
                    int eventId = CommonUtils.asInt(event.getArg2());
                    this.tracker.trackEventFull(event.getDate(), page, eventId, null, null, null, null);
                } break;
                // Unlike its neighbours, this case calls trackEvent, the same four-argument method
                // the TRADE case uses.
                case COMMIT_EVENT_3: {
                    String page = CommonUtils.toStringSafe(event.getArg1());
                    int eventId = CommonUtils.asInt(event.getArg2());
                    Object arg3 = event.getArg3();
                    this.tracker.trackEvent(event.getDate(), page, eventId, arg3);
                } break;
                case COMMIT_EVENT_4: {
                    String page = CommonUtils.toStringSafe(event.getArg1());
                    int eventId = CommonUtils.asInt(event.getArg2());
                    Object arg3 = event.getArg3();
                    Object arg4 = event.getArg4();
                    this.tracker.trackEventFull(event.getDate(), page, eventId, arg3, arg4, null, null);
                } break;
                case COMMIT_EVENT_5: {
                    String page = CommonUtils.toStringSafe(event.getArg1());
                    int eventId = CommonUtils.asInt(event.getArg2());
                    Object arg3 = event.getArg3();
                    Object arg4 = event.getArg4();
                    Object arg5 = event.getArg5();
                    this.tracker.trackEventFull(event.getDate(), page, eventId, arg3, arg4, arg5, null);
                } break;
                case COMMIT_EVENT_6: {
                    String page = CommonUtils.toStringSafe(event.getArg1());
                    int eventId = CommonUtils.asInt(event.getArg2());
                    Object arg3 = event.getArg3();
                    Object arg4 = event.getArg4();
                    Object arg5 = event.getArg5();
                    // arg6 is the tags array from commitEventWithTags; a null array casts to null
                    // and is passed on as it is.
                    this.tracker.trackEventFull(event.getDate(), page, eventId, arg3, arg4, arg5, (String[]) event.getArg6());
                } break;
                // The D variants have no page slot. The event id is in arg1, up to four further
                // slots follow, and in COMMIT_EVENT_D_5 the last of them is cast to String[].
                case COMMIT_EVENT_D_1: {
                    int eventId = CommonUtils.asInt(event.getArg1());
                    this.tracker.trackEventWithArgs(event.getDate(), eventId, null, null, null, null);
                } break;
                case COMMIT_EVENT_D_2: {
                    int eventId = CommonUtils.asInt(event.getArg1());
                    Object params = event.getArg2();
                    this.tracker.trackEventWithArgs(event.getDate(), eventId, params, null, null, null);
                } break;
                case COMMIT_EVENT_D_3: {
                    int eventId = CommonUtils.asInt(event.getArg1());
                    Object arg2 = event.getArg2();
                    Object arg3 = event.getArg3();
                    this.tracker.trackEventWithArgs(event.getDate(), eventId, arg2, arg3, null, null);
                } break;
                case COMMIT_EVENT_D_4: {
                    int eventId = CommonUtils.asInt(event.getArg1());
                    Object arg2 = event.getArg2();
                    Object arg3 = event.getArg3();
                    Object arg4 = event.getArg4();
                    this.tracker.trackEventWithArgs(event.getDate(), eventId, arg2, arg3, arg4, null);
                } break;
                case COMMIT_EVENT_D_5: {
                    int eventId = CommonUtils.asInt(event.getArg1());
                    Object arg2 = event.getArg2();
                    Object arg3 = event.getArg3();
                    Object arg4 = event.getArg4();
                    Object tags = event.getArg5();
                    this.tracker.trackEventWithArgs(event.getDate(), eventId, arg2, arg3, arg4, (String[]) tags);
                } break;
                case TRADE: {
                    Date date = event.getDate();
                    String biz = CommonUtils.toStringSafe(event.getArg1());
                    // Validate parameters.
                    if (biz == null || biz.length() <= 0) {
                        // An empty or null order id is logged as an error and the event is
                        // dropped. A non-empty id such as "A1" is tracked under the fixed page
                        // "Page_Trade" with id 8001.
                        StatLogger.error(1, "TradeInvalidException", "BizOrderID can not be empty.");
                        break;
                    }
                    // Track the order.
                    tracker.trackEvent(date, "Page_Trade", 8001, biz);
                } break;
                // ENTER_PAGE_2, LEAVE_PAGE and DESTROY_PAGE share one layout: the page key in arg1
                // and the varargs parameter array in arg2.
                case ENTER_PAGE_2: {
                    String page = CommonUtils.toStringSafe(event.getArg1());
                    String[] params = (String[]) event.getArg2();
                    this.tracker.enterPageByKey(event.getDate(), page, params);
                } break;
                // This type adds a separate page name in arg2, which moves the parameter array to
                // arg3.
                case ENTER_PAGE_3: {
                    String pageKey = CommonUtils.toStringSafe(event.getArg1());
                    String pageName = CommonUtils.toStringSafe(event.getArg2());
                    String[] params = (String[]) event.getArg3();
                    this.tracker.enterPage(event.getDate(), pageKey, pageName, params);
                } break;
                case LEAVE_PAGE: {
                    String page = CommonUtils.toStringSafe(event.getArg1());
                    String[] params = (String[]) event.getArg2();
                    this.tracker.leavePage(event.getDate(), page, params);
                } break;
                case DESTROY_PAGE: {
                    String page = CommonUtils.toStringSafe(event.getArg1());
                    String[] params = (String[]) event.getArg2();
                    this.tracker.destroyPage(event.getDate(), page, params);
                } break;
                // CREATE_PAGE carries a key and an alias with no parameter array, as filled by
                // createPage.
                case CREATE_PAGE: {
                    String pageKey = CommonUtils.toStringSafe(event.getArg1());
                    String pageName = CommonUtils.toStringSafe(event.getArg2());
                    this.tracker.createPage(event.getDate(), pageKey, pageName);
                } break;
                // DOWNLOAD_5 has its completion flag in arg5 and passes null for the biz and args
                // strings. DOWNLOAD_7 reads those strings from arg5 and arg6, which moves its flag
                // to arg7.
                case DOWNLOAD_5: {
                    String page = CommonUtils.toStringSafe(event.getArg1());
                    String info = CommonUtils.toStringSafe(event.getArg2());
                    long size = CommonUtils.asLong(event.getArg3());
                    long length = CommonUtils.asLong(event.getArg4());
                    boolean completed = CommonUtils.asBoolean(event.getArg5());
                    this.tracker.trackDownload(event.getDate(), page, info, size, length, null, null, completed);
                } break;
                case DOWNLOAD_7: {
                    String page = CommonUtils.toStringSafe(event.getArg1());
                    String info = CommonUtils.toStringSafe(event.getArg2());
                    long size = CommonUtils.asLong(event.getArg3());
                    long length = CommonUtils.asLong(event.getArg4());
                    String biz = CommonUtils.toStringSafe(event.getArg5());
                    String args = CommonUtils.toStringSafe(event.getArg6());
                    boolean completed = CommonUtils.asBoolean(event.getArg7());
                    this.tracker.trackDownload(event.getDate(), page, info, size, length, biz, args, completed);
                } break;
                case GO_BACK: {
                    // No arguments and no event date are passed on for a back action.
                    this.tracker.trackSystemBack();
                } break;
                // Q variants carry the page name in arg1 and the control name in arg2. D variants
                // use the current page and start with the control name in arg1, so each later
                // argument sits one slot earlier than in the matching Q variant.
                case CTRL_CLICKED_Q_4: {
                    Date date = event.getDate();
                    String pageName = CommonUtils.toStringSafe(event.getArg1());
                    String controlName = CommonUtils.toStringSafe(event.getArg2());
                    String controlTitle = CommonUtils.toStringSafe(event.getArg3());
                    this.tracker.trackClickOnPage(date, pageName, controlName, controlTitle, null);
                } break;
                case CTRL_CLICKED_Q_5: {
                    Date date = event.getDate();
                    String pageName = CommonUtils.toStringSafe(event.getArg1());
                    String controlName = CommonUtils.toStringSafe(event.getArg2());
                    String controlTitle = CommonUtils.toStringSafe(event.getArg3());
                    // arg4 is not read here; the argument array comes from arg5.
                    String[] args = (String[]) event.getArg5();
                    this.tracker.trackClickOnPage(date, pageName, controlName, controlTitle, args);
                } break;
                // ctrlClicked enqueues this type, so its first two arguments are read here as the
                // control name and title, and its third slot is ignored.
                case CTRL_CLICKED_D_3: {
                    Date date = event.getDate();
                    String controlName = CommonUtils.toStringSafe(event.getArg1());
                    String controlTitle = CommonUtils.toStringSafe(event.getArg2());
                    this.tracker.trackClickDefault(date, controlName, controlTitle);
                } break;
                case CTRL_CLICKED_D_4: {
                    Date date = event.getDate();
                    String controlName = CommonUtils.toStringSafe(event.getArg1());
                    String controlTitle = CommonUtils.toStringSafe(event.getArg2());
                    String[] args = (String[]) event.getArg4();
                    this.tracker.trackClick(date, controlName, controlTitle, args);
                } break;
                // Long-click types go to the trackExposure methods and use the same Q and D slot
                // layouts as the click types.
                case CTRL_LONG_CLICKED_Q_4: {
                    Date date = event.getDate();
                    String pageName = CommonUtils.toStringSafe(event.getArg1());
                    String controlName = CommonUtils.toStringSafe(event.getArg2());
                    String controlTitle = CommonUtils.toStringSafe(event.getArg3());
                    this.tracker.trackExposure(date, pageName, controlName, controlTitle, null);
                } break;
                case CTRL_LONG_CLICKED_Q_5: {
                    Date date = event.getDate();
                    String pageName = CommonUtils.toStringSafe(event.getArg1());
                    String controlName = CommonUtils.toStringSafe(event.getArg2());
                    String controlTitle = CommonUtils.toStringSafe(event.getArg3());
                    String[] kvs = (String[]) event.getArg5();
                    this.tracker.trackExposure(date, pageName, controlName, controlTitle, kvs);
                } break;
                case CTRL_LONG_CLICKED_D_3: {
                    Date date = event.getDate();
                    String controlName = CommonUtils.toStringSafe(event.getArg1());
                    String controlTitle = CommonUtils.toStringSafe(event.getArg2());
                    this.tracker.trackExposureDefault(date, controlName, controlTitle);
                } break;
                case CTRL_LONG_CLICKED_D_4: {
                    Date date = event.getDate();
                    String controlName = CommonUtils.toStringSafe(event.getArg1());
                    String controlTitle = CommonUtils.toStringSafe(event.getArg2());
                    String[] kvs = (String[]) event.getArg4();
                    this.tracker.trackExposureOnPage(date, controlName, controlTitle, kvs);
                } break;
                // ITEM_SELECTED adds an int tag after the title, in arg4 for Q variants and arg3
                // for D variants. The array in the longer variants sits two slots after the tag,
                // in arg6 or arg5.
                case ITEM_SELECTED_Q_5: {
                    Date date = event.getDate();
                    String pageName = CommonUtils.toStringSafe(event.getArg1());
                    String controlName = CommonUtils.toStringSafe(event.getArg2());
                    String controlTitle = CommonUtils.toStringSafe(event.getArg3());
                    int tag = CommonUtils.asInt(event.getArg4());
                    this.tracker.trackSelect(date, pageName, controlName, controlTitle, tag);
                } break;
                case ITEM_SELECTED_Q_6: {
                    Date date = event.getDate();
                    String pageName = CommonUtils.toStringSafe(event.getArg1());
                    String controlName = CommonUtils.toStringSafe(event.getArg2());
                    String controlTitle = CommonUtils.toStringSafe(event.getArg3());
                    int tag = CommonUtils.asInt(event.getArg4());
                    String[] args = (String[]) event.getArg6();
                    this.tracker.trackSelectWithArgs(date, pageName, controlName, controlTitle, tag, args);
                } break;
                case ITEM_SELECTED_D_4: {
                    Date date = event.getDate();
                    String controlName = CommonUtils.toStringSafe(event.getArg1());
                    String controlTitle = CommonUtils.toStringSafe(event.getArg2());
                    int tag = CommonUtils.asInt(event.getArg3());
                    this.tracker.trackSelectDefault(date, controlName, controlTitle, tag);
                } break;
                case ITEM_SELECTED_D_5: {
                    Date date = event.getDate();
                    String controlName = CommonUtils.toStringSafe(event.getArg1());
                    String controlTitle = CommonUtils.toStringSafe(event.getArg2());
                    int tag = CommonUtils.asInt(event.getArg3());
                    String[] kvs = (String[]) event.getArg5();
                    this.tracker.trackSelectDefaultWithArgs(date, controlName, controlTitle, tag, kvs);
                } break;
                // Each push case reads a single string from arg1 and passes it on with the event
                // date.
                case PUSH_ARRIVE: {
                    String args = CommonUtils.toStringSafe(event.getArg1());
                    this.tracker.trackPushArrive(event.getDate(), args);
                } break;
                case PUSH_DISPLAY: {
                    String args = CommonUtils.toStringSafe(event.getArg1());
                    this.tracker.trackPushDisplay(event.getDate(), args);
                } break;
                case PUSH_VIEW: {
                    String msgSource = CommonUtils.toStringSafe(event.getArg1());
                    this.tracker.trackPushView(event.getDate(), msgSource);
                } break;
                case SEARCH_KEYWORD: {
                    String category = CommonUtils.toStringSafe(event.getArg1());
                    String keyword = CommonUtils.toStringSafe(event.getArg2());
                    this.tracker.trackSearchKeyword(event.getDate(), category, keyword);
                } break;
                case ON_CAUGH_EXCEPTION: {
                    // arg1 is expected to hold the Throwable stored by onCaughtException.
                    // trackError gets no date, so the event timestamp is not used for errors.
                    Throwable e = (Throwable) event.getArg1();
                    this.tracker.trackError(e);
                } break;
                case WEIBO_SHARE: {
                    String page = CommonUtils.toStringSafe(event.getArg1());
                    String weibo = CommonUtils.toStringSafe(event.getArg2());
                    this.tracker.trackWeiboShare(event.getDate(), page, weibo);
                } break;
                case USER_REGISTER: {
                    String type = CommonUtils.toStringSafe(event.getArg1());
                    this.tracker.trackLogin(event.getDate(), type);
                } break;
                case KEEP_KVS: {
                    // KEEP_KVS and UNKEEP_KVS pass the type string and the String[] in arg2 to the
                    // tracker without the event date.
                    String type = CommonUtils.toStringSafe(event.getArg1());
                    String[] args = (String[]) event.getArg2();
                    this.tracker.updateProperties(type, args);
                } break;
                case UNKEEP_KVS: {
                    String type = CommonUtils.toStringSafe(event.getArg1());
                    String[] args = (String[]) event.getArg2();
                    this.tracker.removeProperties(type, args);
                } break;
                case PUT_KVS: {
                    String key = CommonUtils.toStringSafe(event.getArg1());
                    // The value is passed on uncast as an Object, so any type the caller stored
                    // reaches setProperty.
                    Object value =  event.getArg2();
                    this.tracker.setProperty(key, value);
                } break;
                case FORCE_UPLOAD: {
                    // Passes the fixed argument 7. There is no break, so control continues into
                    // default, which only breaks.
                    this.tracker.forceUpload(7);
                }
                default: {
                    break;
                }
            }
            // Reached only when the switch completes without an exception, including after
            // rejected GPS or trade events and unknown types. Clearing the snapshot and the count
            // tells recoverQueue the queue is making progress, so its restart budget starts over.
            lastQueueSize = -1;
            recoverTimes = 0;
        } catch (Exception e) {
            // Any exception from a case, such as a failed cast or an error thrown by the tracker,
            // is printed and not rethrown to the queue. The recovery counters keep their values.
            e.printStackTrace();
        }
    }

    /**
     * Runs under the same lock as recoverQueue, so a start and a restart cannot interleave; on a
     * destroyed queue it does nothing.
     */
    public final void start() {
        synchronized (lock) {
            if (!queue.isDestroyed()) {
                // Activate and start.
                queue.flush(true);
                queue.wakeUp();
            }
        }
    }

    /**
     * Goes straight to the tracker instead of through the queue, so the listener is set before any
     * events still waiting in the queue are dispatched.
     */
    public final void setPageListener(EventListener listener) {
        this.tracker.setListener(listener);
    }

    /**
     * Queue size taken at the first recoverQueue call since dispatch last finished an event
     * cleanly; -1 means no snapshot has been taken.
     */
    private int lastQueueSize = -1;
    /**
     * Number of recoverQueue calls since dispatch last finished an event cleanly.
     */
    private int recoverTimes = 0;
    /**
     * Destroys the queue only when the count is exactly 5 and the size equals the snapshot, or
     * exactly 15 and the size differs. For example, with a snapshot of 3, a fifth call that sees 3
     * destroys the queue, while a fifth call that sees 4 restarts it and the fifteenth call
     * decides again.
     */
    public final void recoverQueue() {
        synchronized (lock) {
            if (!queue.isDestroyed()) {
                if (lastQueueSize == -1) {
                    // Taken on the first call only, so later calls compare against this snapshot,
                    // not against the size seen by the previous call.
                    lastQueueSize = queue.size();
                }
                // Incremented before the checks, so the fifth call is the one compared with 5.
                this.recoverTimes++;
                if (queue.size() == lastQueueSize) {
                    if (this.recoverTimes == 5) {
                        StatLogger.error
                                (2, "RecoverHSHAQueue", "Exit By Max Recover Times Strategy[Not Change].");
                        // Returns without restarting; from here on enqueueEvent drops every new
                        // event.
                        queue.destroy();
                        return;
                    }
                } else {
                    if (this.recoverTimes == 15) {
                        StatLogger.error
                                (2, "RecoverHSHAQueue", "Exit By Max Recover Times Strategy[Change].");
                        queue.destroy();
                        return;
                    }
                }
                StatLogger.error
                        (2, "RecoverHSHAQueue", "Times:" + this.recoverTimes);
                // Every call that does not destroy the queue logs the count and then restarts the
                // queue.
                queue.start();
            }
        }
    }

    /**
     * Guards only start and recoverQueue; enqueueEvent and flush test and change the queue without
     * it.
     */
    private Object lock = new Object();

    /**
     * 更新用户账号信息
     *
     * @param userNick 用户昵称
     */
    public final void updateUserAccount(String userNick) {
        // Prepare event.
        StatEvent event = new StatEvent();
        event.setType(StatEventType.UPDATE_USER_ACCOUNT);
        // The nick becomes arg1, which the UPDATE_USER_ACCOUNT case reads back as the account.
        event.setArgs(userNick);
        // Enqueue.
        this.enqueueEvent(event);
    }

    /**
     * 按照代码片段提交事件
     *
     * @param page  页面标识
     * @param event 事件Id
     */
    public final void commitEventByCode(String page, int event) {
        StatEvent statEvent = new StatEvent();
        statEvent.setType(StatEventType.COMMIT_EVENT_2);
        // The slot order must match the COMMIT_EVENT_2 case: page first, then the id, which
        // dispatch reads back with asInt.
        statEvent.setArgs(page, event);
        this.enqueueEvent(statEvent);
    }

    /**
     * 发送事件-自定义参数
     *
     * @param page  页面标识
     * @param event 事件ID
     * @param args1 参数
     */
    public final void commitEventWithValue(String page, int event, Object args1) {
        StatEvent statEvent = new StatEvent();
        statEvent.setType(StatEventType.COMMIT_EVENT_3);
        // COMMIT_EVENT_3 is handled by trackEvent rather than trackEventFull.
        statEvent.setArgs(page, event, args1);
        this.enqueueEvent(statEvent);
    }

    /**
     * 发送事件-自定义参数
     *
     * @param page  页面标识
     * @param event 事件ID
     * @param args1 参数1
     * @param args2 参数2
     */
    public final void commitEventWithValues(String page, int event, Object args1, Object args2) {
        StatEvent statEvent = new StatEvent();
        statEvent.setType(StatEventType.COMMIT_EVENT_4);
        // The two values land in arg3 and arg4, which dispatch passes as the third and fourth
        // trackEventFull values.
        statEvent.setArgs(page, event, args1, args2);
        this.enqueueEvent(statEvent);
    }

    /**
     * Enqueues COMMIT_EVENT_5: the three values fill arg3 to arg5, and the tags parameter of
     * trackEventFull is passed as null.
     */
    public final void commitEventWithTriple(String page, int event, Object args1, Object args2, Object args3) {
        StatEvent statEvent = new StatEvent();
        statEvent.setType(StatEventType.COMMIT_EVENT_5);
        statEvent.setArgs(page, event, args1, args2, args3);
        this.enqueueEvent(statEvent);
    }

    /**
     * 发送事件-自定义参数
     *
     * @param page  页面标识
     * @param event 事件ID
     * @param args1 参数1
     * @param args2 参数2
     * @param args3 参数3
     * @param tags  TAG参数
     */
    public final void commitEventWithTags(String page, int event, Object args1, Object args2, Object args3, String... tags) {
        StatEvent statEvent = new StatEvent();
        statEvent.setType(StatEventType.COMMIT_EVENT_6);
        // The tags array follows the three values. The COMMIT_EVENT_6 case reads it through
        // getArg6.
        statEvent.setArgs(page, event, args1, args2, args3, tags);
        this.enqueueEvent(statEvent);
    }

    /**
     * 进入页面自定义参数
     *
     * @param page 页面标识
     * @param args 页面参数值
     */
    public final void enterPage(String page, String... args) {
        StatEvent statEvent = new StatEvent();
        statEvent.setType(StatEventType.ENTER_PAGE_2);
        // The args array goes in the second slot, where the ENTER_PAGE_2 case casts it back to
        // String[].
        statEvent.setArgs(page, args);
        this.enqueueEvent(statEvent);
    }

    /**
     * 离开页面自定义参数
     *
     * @param page 页面标识
     * @param args 页面参数值
     */
    public final void leavePage(String page, String... args) {
        StatEvent statEvent = new StatEvent();
        statEvent.setType(StatEventType.LEAVE_PAGE);
        // Same slot layout as enterPage; only the type, and so the tracker method, differs.
        statEvent.setArgs(page, args);
        this.enqueueEvent(statEvent);
    }

    /**
     * 销毁页面自定义参数
     *
     * @param page 页面标识
     * @param args 页面参数值
     */
    public final void destroyPage(String page, String... args) {
        StatEvent statEvent = new StatEvent();
        statEvent.setType(StatEventType.DESTROY_PAGE);
        statEvent.setArgs(page, args);
        this.enqueueEvent(statEvent);
    }

    /**
     * 创建页面自定义参数
     *
     * @param page     页面标识
     * @param pageName 页面别名
     */
    public final void createPage(String page, String pageName) {
        StatEvent statEvent = new StatEvent();
        statEvent.setType(StatEventType.CREATE_PAGE);
        // Two plain strings with no parameter array, read back from arg1 and arg2.
        statEvent.setArgs(page, pageName);
        this.enqueueEvent(statEvent);
    }

    /**
     * 系统回退事件
     */
    public final void goBack() {
        StatEvent statEvent = new StatEvent();
        // No arguments are set, and the GO_BACK case reads none.
        statEvent.setType(StatEventType.GO_BACK);
        this.enqueueEvent(statEvent);
    }

    /**
     * 按钮事件
     *
     * @param page 页面标识
     * @param args 按钮标识
     */
    public final void ctrlClicked(String page, String args, boolean b) {
        StatEvent statEvent = new StatEvent();
        statEvent.setType(StatEventType.CTRL_CLICKED_D_3);
        statEvent.setArgs(page, args, false);
        this.enqueueEvent(statEvent);
    }

    /**
     * 代码片段检测到异常
     *
     * @param e 捕获的异常
     */
    public final void onCaughtException(Throwable e) {
        StatEvent statEvent = new StatEvent();
        statEvent.setType(StatEventType.ON_CAUGH_EXCEPTION);
        // The Throwable is stored as it is in arg1 for the cast in dispatch.
        statEvent.setArgs(e);
        this.enqueueEvent(statEvent);
    }


    /**
     * Null events and events sent after the queue is destroyed are dropped with no signal to the
     * caller, so after flush or a destroy in recoverQueue every public event method does nothing.
     */
    private void enqueueEvent(StatEvent event) {
        if (event == null) {
            return;
        }
        if (queue.isDestroyed()) {
            return;
        }
        queue.enqueue(event);
    }

    /**
     * Calls made through the returned tracker bypass the queue and its ordering.
     */
    public final UserTrack getTracker() {
        return tracker;
    }

    public final void flush() {
        // Destroys the queue before reading its size, so events still queued are reported, not
        // dispatched, by this method.
        if (!queue.isDestroyed()) {
            // Destroy it.
            queue.destroy();
            // The size is read after destroy; a count such as 4 is put into the logged message.
            int remain = queue.size();
            if (remain > 0) {
                // Warn about events left undispatched.
                StatLogger.error
                        (1, "Buried event is not dispatched.",
                                "(Size:" + remain + ")Please be attention and check(Whether uninitialized).");
            }
        }
    }
}
