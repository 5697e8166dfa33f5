/*
 * List adapter for scanned barcodes that keeps each change in step with a CurrentWork store.
 * Inserts, deletions and amount changes go to the store by the line's id and then to the in-memory
 * list. It also tracks one selected row, which getView highlights and which deleteCurrentPosition
 * and getAmount act on. The list is the same object the caller passed in, so removals made here
 * are seen by the caller too.
 */
package dst.net.dstinventory;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dst.net.dstinventory.Model.CurrentWork;

import java.util.ArrayList;

public class BarcodeAdapter extends ArrayAdapter<Barcode> {
    private final Context _context;
    private final ArrayList<Barcode> _barcodeArrayList;
    /**
     * -1 means no row is selected. setPositionSelected does not check the range, but getAmount and
     * deleteCurrentPosition ignore positions outside the list.
     */
    private int _selectedPos = -1; //The selected position
    private final CurrentWork _currentWork;

    public BarcodeAdapter(Context context, ArrayList<Barcode> values)
    {
        super(context, R.layout.listbarcode, values);
        _context = context;
        _barcodeArrayList = values;
        _currentWork = new CurrentWork(_context);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.listbarcode, parent, false);

        TextView textBarcode = rowView.findViewById(R.id.lvBarcode);
        TextView textAmount  =rowView.findViewById(R.id.lvAmount);
        TextView textDescription  =rowView.findViewById(R.id.lvDescription);

        // Every row gets white text, and the selected row gets a lighter background than the
        // others.
        textBarcode.setTextColor(Color.WHITE);
        textAmount.setTextColor(Color.WHITE);
        textDescription.setTextColor(Color.WHITE);

        textBarcode.setText(_barcodeArrayList.get(position).getBarcode());
        textAmount.setText(String.valueOf(_barcodeArrayList.get(position).getAmount()));
        textDescription.setText(String.valueOf(_barcodeArrayList.get(position).getDescription()));

        if (position == _selectedPos)
            rowView.setBackgroundColor(Color.rgb(80, 120, 145));
        else
            rowView.setBackgroundColor(Color.rgb(30, 70, 90));

        return rowView;
    }

    public int getPosition()
    {
        return _selectedPos;
    }

    public void setPositionSelected(int rowPosition)
    {
        _selectedPos = rowPosition;
        this.notifyDataSetChanged();
    }

    public void deleteCurrentPosition()
    {
        // Deletes from the store first, then from the list. With three rows, deleting position 2
        // moves the selection to 1, the new last row. Deleting position 0 keeps 0, which is now
        // the next row. Deleting the only row sets -1.
        if (_selectedPos >= 0 && _selectedPos < _barcodeArrayList.size())
        {
            Barcode barcode = _barcodeArrayList.get(_selectedPos);
            _currentWork.deleteLine(barcode.getId());
            _barcodeArrayList.remove(_selectedPos);

            if (_barcodeArrayList.size() > 0)
            {
                if (_selectedPos >= _barcodeArrayList.size())
                    _selectedPos--;
            }
            else
                _selectedPos = -1;

            this.notifyDataSetChanged();
        }
    }

    public int getAmount()
    {
        // Returns 0 when no valid row is selected.
        if (_selectedPos >= 0 && _selectedPos < _barcodeArrayList.size())
        {
            Barcode barcode = _barcodeArrayList.get(_selectedPos);
            return barcode.getAmount();
        }

        return 0;
    }


    /**
     * Sum of every row's count, or 0 for an empty list.
     */
    public int getTotalAmount()
    {
        int amount = 0;

        for(Barcode barcode : _barcodeArrayList)
        {
            amount += barcode.getAmount();
        }

        return amount;
    }

    @Override
    public void insert(Barcode barcode, int pos)
    {
        // The store insert comes first because the id it returns is what later updates and deletes
        // use to find the row.
        long newId = _currentWork.insertLine(barcode.getBarcode(), barcode.getAmount());
        barcode.setId(newId);
        super.insert(barcode, pos);
    }

    /**
     * rowPosition must be a valid index. The store and the object change but notifyDataSetChanged
     * is not called, so the shown count updates on the next redraw.
     */
    public void increaseAmount(int rowPosition, int amount)
    {
        Barcode barcode = _barcodeArrayList.get(rowPosition);
        _currentWork.increaseAmount(barcode.getId(), amount);
        barcode.increaseAmount(amount);
    }

    public void decreaseAmount(int rowPosition, int amount)
    {
        Barcode barcode = _barcodeArrayList.get(rowPosition);
        _currentWork.decreaseAmount(barcode.getId(), amount);
        barcode.decreaseAmount(amount);
    }

}
