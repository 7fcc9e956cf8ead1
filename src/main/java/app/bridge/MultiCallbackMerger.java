/*
 * Collects the results of a fixed list of asynchronous tasks and reports them through one callback
 * once every listed id has an entry. putResult and putError each store a TaskResult for an id and
 * then re-run notifyIfComplete, which scans the ids in list order. A missing entry means keep
 * waiting. Any failed entry routes to onTasksHasError, and otherwise the success values go to
 * onAllComplete. Each put after all ids are present runs the check again and so calls the callback
 * again.
 */
package app.bridge;

import java.util.HashMap;
import java.util.List;

import monitor.ErrorLogger;

public class MultiCallbackMerger {
  public final List<String> taskIds;
  public final HashMap<String, TaskResult> results;
  public final MergeCallback callback;

  /**
   * 批量任务结果回调
   */
  public interface MergeCallback {
    void onAllComplete(HashMap<String, Object> results);

    void onTasksHasError(Throwable error);
  }

  public MultiCallbackMerger(List<String> taskIds, MergeCallback callback) {
    this.taskIds = taskIds;
    // Sized to the task count, since one entry per id is expected.
    this.results = new HashMap<>(taskIds.size());
    this.callback = callback;
  }

  public final void notifyIfComplete() {
    boolean isComplete = true;
    boolean hasError = false;
    Throwable errorValue = null;

    // 检查所有任务ID是否都已完成
    for (String taskId : taskIds) {
      TaskResult result = results.get(taskId);
      if (result == null) {
        isComplete = false;
        break;
      }
      // An entry written by putError is failed, and its value is the Throwable.
      if (result.failed) {
        hasError = true;
        // With several failures errorValue is overwritten in list order, so the reported error
        // belongs to the last failed id in taskIds, not the one that arrived last.
        errorValue = (Throwable) result.value;
      }
    }

    if (isComplete) {
      if (hasError) {
        // 存在错误时只回调最后一个错误
        callback.onTasksHasError(errorValue);
      }
      else {
        // 构造结果并回调
        HashMap<String, Object> results = new HashMap<>(taskIds.size());
        for (String taskId : taskIds) {
          TaskResult taskResult = this.results.get(taskId);
          if (taskResult != null && !taskResult.failed) {
            results.put(taskId, taskResult.value);
          }
        }
        callback.onAllComplete(results);
      }
    }
  }

  /**
   * 更新任务结果
   *
   * @param taskId 任务ID
   * @param value  任务完成结果
   */
  public void putResult(String taskId, Object value) {
    // A second put for the same id replaces the earlier entry, so a success can overwrite a
    // failure and the reverse.
    results.put(taskId, new TaskResult(false, value));
    notifyIfComplete();
  }

  /**
   * 记录任务失败结果
   *
   * @param taskId 任务ID
   * @param error  错误信息
   */
  public void putError(String taskId, Throwable error) {
    ErrorLogger.logError("MultiCallbackMerger", "taskId: " + taskId + ", error: " + error);
    results.put(taskId, new TaskResult(true, error));
    notifyIfComplete();
  }

  /**
   * failed is true only for entries written by putError, where value holds the Throwable.
   * Otherwise value is the task's result, which may be null.
   */
  public static class TaskResult {
    public boolean failed;
    public Object value;

    public TaskResult(boolean failed, Object value) {
      this.failed = failed;
      this.value = value;
    }
  }
}
