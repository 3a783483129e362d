/*
 * Builds an Extras whose map starts with every entry of another Extras.
 */
package app.extras;

// 複製建構子
public final class ExtrasCopy extends Extras {

    public ExtrasCopy(Extras initialExtras) {
        // 將來源 Map 的內容淺拷貝至此實例的內部 Map
        super();
        this.map.putAll(initialExtras.map);
    }
}
