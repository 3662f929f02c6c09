/*
 * Runs HTTP requests on background thread pools and routes some of them through lists of candidate
 * server addresses. submit and submitWithRetry queue a ResolveTask. That task fills and signs
 * parameters, then picks addresses from a RouterConfig, per-url lists first and then default
 * servers. It tries each address in turn, up to three attempts apiece, and delivers the result to
 * the request. submitTask instead queues a ProcessRequestTask that passes the request and a
 * listener straight to RequestExecutor. Two static sets, resolving and inProgress, record running
 * work for the query methods and let submitTask refuse a duplicate tag.
 */
package app.protocol;

import android.text.TextUtils;

import com.framework.common.utils.Logger2;
import app.api.RequestParams;
import app.service.ServiceManager;
import ad.AdConfig;
import com.torvilia.sdk.common.bean.RouterConfig;
import com.torvilia.sdk.common.listenter.DownloadListener2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ProtocolManager {

    /**
     * Pool for ResolveTask; the cast holds because newScheduledThreadPool returns a
     * ScheduledThreadPoolExecutor, which extends ThreadPoolExecutor.
     */
    private ThreadPoolExecutor scheduler = (ThreadPoolExecutor) Executors.newScheduledThreadPool(3);
    /**
     * Created lazily on the first submitTask call, for ProcessRequestTask.
     */
    private ExecutorService executor;

    /**
     * Created lazily as synchronized sets by resolvingSet and inProgressSet; they stay null until
     * first use, so readers check for null.
     */
    public static Set<String> resolving;
    public static Set<String> inProgress;

    private static ProtocolManager instance;
    /**
     * When false, both task types log and skip the network call.
     */
    private static boolean networkEnabled = true;

    private ProtocolManager() {}

    /**
     * Lazy singleton created on the first call.
     */
    public static ProtocolManager getInstance() {
        if (instance == null) {
            instance = new ProtocolManager();
        }
        return instance;
    }

    public void submit(HttpRequest request) {
        // Action 2 takes the fillParams branch in ResolveTask; only action 1 selects
        // fillParamsWithType.
        submitWithRetry(request, 2);
    }

    public void submitWithRetry(HttpRequest request, int action) {
        if (request == null) return;
        try {
            // The returned Future is handed to the request through setTask; a rejected submission
            // is only logged.
            request.setTask(scheduler.submit(new ResolveTask(request, action)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean submitTask(HttpRequest request, DownloadListener2 listener) {
        boolean success = false;
        if (request == null) return false;
        try {
            if (executor == null) {
                executor = Executors.newScheduledThreadPool(3);
            }
            String tag = request.getTag();
            // An empty tag always runs. Otherwise add returns false for a tag that is already
            // running, so the duplicate is refused and false is returned; the task removes the tag
            // when it finishes.
            if (TextUtils.isEmpty(tag) || inProgressSet().add(tag)) {
                request.setTask(executor.submit(new ProcessRequestTask(request, listener)));
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public boolean isResolving(String tag) {
        // Keyed by request url, because ResolveTask adds getUrl() to this set rather than
        // getTag().
        return !TextUtils.isEmpty(tag) && resolving != null && resolving.contains(tag);
    }

    /**
     * False for an empty tag, or before the set has been created.
     */
    public boolean isInProgress(String tag) {
        return !TextUtils.isEmpty(tag) && inProgress != null && inProgress.contains(tag);
    }

    /**
     * Both lazy creators lock the class, so two threads cannot each create a set and lose one
     * thread's entries.
     */
    private static Set<String> inProgressSet() {
        synchronized (ProtocolManager.class) {
            if (inProgress == null) {
                inProgress = Collections.synchronizedSet(new HashSet<String>());
            }
            return inProgress;
        }
    }

    private static Set<String> resolvingSet() {
        synchronized (ProtocolManager.class) {
            if (resolving == null) {
                resolving = Collections.synchronizedSet(new HashSet<String>());
            }
            return resolving;
        }
    }

    /**
     * Runs the request with its listener through RequestExecutor and logs any exception.
     */
    private class ProcessRequestTask implements Runnable {

        private HttpRequest request;
        private DownloadListener2 listener;

        public ProcessRequestTask(HttpRequest request, DownloadListener2 listener) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Clears the tag added by submitTask before returning.
            if (!networkEnabled) {
                Logger2.e("ProtocolManager", "app not use the network");
                inProgressSet().remove(request.getTag());
                return;
            }

            try {
                RequestExecutor.execute(request, listener);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                inProgressSet().remove(request.getTag());
            }
        }
    }

    private class ResolveTask implements Runnable {

        private HttpRequest request;
        /**
         * Captured at construction, so the difference taken in run is the time the task spent
         * queued.
         */
        private long startTime = System.currentTimeMillis();
        private int action = 0;

        public ResolveTask(HttpRequest request, int action) {
            this.request = request;
            this.action = action;
        }

        @Override
        public void run() {
            long expired = System.currentTimeMillis() - startTime;
            // The url serves as the resolving tag; the finally block removes it on every exit,
            // including the early returns.
            String tag = request.getUrl();
            HttpResponse response = null;
            try {
                if (!TextUtils.isEmpty(tag)) {
                    resolvingSet().add(tag);
                }

                // A cancelled request skips filling and signing but still goes through the rest of
                // the path.
                if (!request.isCancelled()) {
                    if (action != 1) {
                        RequestParams.fillParams(request);
                    } else {
                        RequestParams.fillParamsWithType(request, action);
                    }
                    RequestParams.signParams(request);
                }

                request.notifyCallback();

                if (!networkEnabled) {
                    Logger2.e("ProtocolManager", "app not use the network");
                } else {
                    try {
                        String url = request.getUrl();

                        if (!TextUtils.isEmpty(url)) {

                            // This url value is matched as a fixed string, and is resolved against
                            // AdConfig.routerUrls instead of the stored router config.
                            if ("wt.advs.mobile.urlserver".equals(url)) {
                                response = queryAddresses(Arrays.asList(AdConfig.routerUrls));
                                request.deliver(response);
                                return;
                            }

                            RouterConfig module = ServiceManager.getInstance()
                                    .getStoragePaths().getHttpAddress();
                            Logger2.e("ProtocolManager", "findAddress"+ module);

                            // 如果查询不到就使用默认的地址来查询
                            if (module != null) {

                                // Per-url address lists are tried first; the default servers are
                                // used only when the url has no entry.
                                Map<String, List<String>> topics = module.apiServers;
                                List<String> urls = module.defaultServers;
                                // 查询地址列表 (直接查询相应topic下地址列表)
                                if (topics != null && !topics.isEmpty()) {
                                    if (topics.containsKey(url)) {
                                        List<String> addresses = topics.get(url);
                                        Logger2.e("ProtocolManager", "list"+addresses.get(0));
                                        // 已经找到就直接返回最新的address
                                        HttpResponse update = queryAddresses(addresses);
                                        // Reorders the stored list in place, so the next lookup
                                        // starts at the address that just succeeded.
                                        preferCurrent(update, addresses);
                                        request.deliver(update);
                                        return;
                                    }
                                    // else 不处理，走下面的应答
                                }

                                if (urls != null && !urls.isEmpty()) {
                                    // 使用记录的服务地址，尝试去查询
                                    HttpResponse update = queryAddresses(urls);
                                    preferCurrent(update, urls);
                                    request.deliver(update);
                                    return;
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 如果没有找到地址，就直接执行请求
                    response = RequestExecutor.execute(request);
                }

                // Ensures deliver never receives null; when the network is disabled, this empty
                // response is the only one delivered.
                if (response == null) response = new HttpResponse(null);
                request.deliver(response);

            } catch (Exception e) {
                // ignore
            } finally {
                if (resolving != null && resolving.contains(tag)) {
                    resolving.remove(tag);
                }
            }
        }

        /**
         * Resets retryCount on the request and executes up to three times, stopping at the first
         * response with isHttpOk. The last response is returned either way, so three failures
         * return the third.
         */
        private HttpResponse queryWithRetry() {
            HttpResponse response = null;
            request.retryCount = 0;
            // 查询重试次数3次
            while (request.retryCount < 3) {
                request.retryCount ++;
                Logger2.w("ProtocolManager", "查询次数："+request.retryCount);
                response = RequestExecutor.execute(request);
                if (response.isHttpOk()) {
                    break;
                }
            }
            return response;
        }

        /**
         * Tries each address in order by setting it as the request tag and running queryWithRetry.
         * Code 9000 returns at once. An HTTP status above 0 that is not OK moves to the next
         * address. Anything else, including status 0, stops the loop with that response. With A
         * and B where A gives 500 three times, B is tried and its response is kept.
         */
        private HttpResponse queryAddresses(List<String> list) {
            HttpResponse response = null;
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {

                    String address = list.get(i);

                    Logger2.e("ProtocolManager", "开始轮询第"+(i+1)+"个地址："+address);
                    // The address goes in as the tag, which preferCurrent later reads back as the
                    // address that answered.
                    request.setTag(address);
                    response = queryWithRetry();

                    if (response == null) {
                        continue;
                    }
                    response.setTag(address);

                    if (response.code == 9000) {
                        Logger2.e("ProtocolManager", "借口"+response.code);
                        return response;
                    }

                    if (response.httpStatus > 0 && !response.isHttpOk()) {
                        continue; // end this response and try next
                    } else {
                        Logger2.e("ProtocolManager", "借口"+response.getRawBody());
                        break;
                    }
                }
            }
            // With an empty list, or if every attempt gave null, the request runs once more as it
            // stands.
            if (response == null) {
                response = RequestExecutor.execute(request);
            }
            return response;
        }

        /**
         * 将上一次请求成功的地址(最新)，放到地址列表的第一位，优先使用
         */
        private void preferCurrent(HttpResponse response, List<String> addresses) {
            // Only an OK response reorders; for example, [A, B, C] with B succeeding becomes [B,
            // A, C].
            if (response.isHttpOk()) {
                String current = request.getTag();
                if (addresses == null || addresses.isEmpty()) return;
                if (TextUtils.isEmpty(current)) return;
                if (current.equals(addresses.get(0))) return;
                // 将当前请求成功的地址，放到请求地址的第一位
                addresses.remove(current);
                addresses.add(0, current);
            }
        }
    }

}
