package velvenor.freedom.os;

/**
 * 数据加载成功异常，表示不需要继续加载，结束数据加载流程
 *
 */
public class SuccessResult extends Exception {
    
    
    
}
