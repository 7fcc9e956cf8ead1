package app.delegates

import kotlin.reflect.KProperty

/**
 * 只读属性委托接口
 * @param T 操作对象（this类型）
 * @param V 返回类型
 */
interface ReadOnlyDelegate<T, V> {
    /**
     * Called on every read of the delegated property, so implementers supply the value each time.
     */
    operator fun getValue(thisRef: T, property: KProperty<*>): V
}
