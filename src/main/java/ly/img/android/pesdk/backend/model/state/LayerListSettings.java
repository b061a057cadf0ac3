/*
 * A layer list model in which adding, removing and reordering each dispatch LAYERS_CHANGED, while
 * changing the selection dispatches nothing. Its history snapshot keeps the layer order, each
 * layer's own saved values and the selection. Restoring it brings back removed layers with their
 * values and drops layers added since.
 */
package ly.img.android.pesdk.backend.model.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * The layers in drawing order, the last on top, and the selected one.
 */
public class LayerListSettings extends Settings<LayerListSettings> {
    public static final String LAYERS_CHANGED = "LayerListSettings.LAYERS_CHANGED";

    private final ArrayList<Settings<?>> layers = new ArrayList<>();
    private Settings<?> selected;

    public LayerListSettings(StateHandler stateHandler) {
        super(stateHandler);
    }

    public Settings<?> getSelected() {
        return selected;
    }

    public void setSelected(Settings<?> layer) {
        selected = layer;
    }

    public void addLayer(Settings<?> layer) {
        layers.add(layer);
        stateHandler.dispatch(LAYERS_CHANGED);
    }

    /**
     * Compares by identity, and returns false on an empty list.
     */
    public boolean isLayerAtTop(Settings<?> layer) {
        return !layers.isEmpty() && layers.get(layers.size() - 1) == layer;
    }

    /**
     * The selection is cleared only when it was the removed layer, and LAYERS_CHANGED goes out
     * even if the layer was not in the list.
     */
    public void removeLayer(Settings<?> layer) {
        layers.remove(layer);
        if (selected == layer) {
            selected = null;
        }
        stateHandler.dispatch(LAYERS_CHANGED);
    }

    /**
     * Moves the layer only if it was present, but dispatches either way.
     */
    public void bringLayerToFront(Settings<?> layer) {
        if (layers.remove(layer)) {
            layers.add(layer);
        }
        stateHandler.dispatch(LAYERS_CHANGED);
    }

    /** Saves each layer's values too. */
    @Override
    public Object save() {
        // A LinkedHashMap keeps the drawing order for restore.
        Map<Settings<?>, Object> saved = new LinkedHashMap<>();
        for (Settings<?> layer : layers) {
            saved.put(layer, layer.save());
        }
        return new Object[]{saved, selected};
    }

    @Override
    @SuppressWarnings("unchecked")
    public void restore(Object state) {
        Object[] saved = (Object[]) state;
        // Rebuilds the list in saved order, restoring each layer's values as it is re-added.
        layers.clear();
        for (Map.Entry<Settings<?>, Object> layer : ((Map<Settings<?>, Object>) saved[0]).entrySet()) {
            layer.getKey().restore(layer.getValue());
            layers.add(layer.getKey());
        }
        selected = (Settings<?>) saved[1];
        stateHandler.dispatch(LAYERS_CHANGED);
    }
}
