package app.container;

/**
 * 内部事件定义
 */
public enum EventType {
    // 返回上一个页面
    ET_BackToLastView,
    // 请求失败原因，由于网络异常
    ET_LoadFailedByNetwork,
    // 请求失败原因，需要重新登录
    ET_LoadFailedByNeedLogin,
    // 请求失败 - 超时
    ET_LoadFailedByTimeOut,
    // 请求失败，其它
    ET_LoadFailedByOther
}
