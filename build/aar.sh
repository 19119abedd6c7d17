# generate-sources step (pom.xml): AAR classes into target/classes, one aapt run over the app's and the AARs' res,
# each library's R class from its R.txt with the app's ids, and Robolectric's test_config.properties.
set -e
T=target A=target/aar R=target/generated-sources/r
[ $T/resources.ap_ -nt pom.xml ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml build -newer $T/resources.ap_ 2>/dev/null)" ] && exit 0
rm -rf $A $R && mkdir -p $A $R $T/classes $T/tmp $T/test-config/com/android/tools
S=() && [ -d src/main/assets ] && S+=(-A src/main/assets)
for f in $(tr : ' ' < $T/aars.txt); do
  d=$A/$(basename $f .aar) && unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $T/classes; done
  [ ! -d $d/res ] || S+=(-S $d/res)
  [ ! -d $d/assets ] || S+=(-A $d/assets)
  [ ! -s $d/R.txt ] || cat $d/R.txt >> $A/$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2).txt
done
# what aapt v1 rejects in the AARs' res
find $A -path '*/res/values*.xml' | xargs -r sed -i -E 's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/g; s/(<attr name="android:[^"]*") format="[^"]*"/\1/g; s/<attr format="[^"]*" (name="android:)/<attr \1/g'
find $A -path '*/res/*.xml' ! -path '*/res/values*' | xargs -r sed -i 's/"@id\//"@+id\//g'
aapt package -f -m --auto-add-overlay --no-version-vectors -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" --output-text-symbols $T -J $R -F $T/resources.ap_
for f in $A/*.txt; do
  p=$(basename $f .txt) && mkdir -p $R/${p//.//}
  sort -u -k2,3 $f | awk -v p=$p 'NR==FNR { a[$2" "$3] = $0; next }
    FNR == 1 { print "package " p ";\npublic final class R {" }
    ($2" "$3) in a { v = a[$2" "$3]; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)
      if ($2 != k) { if (k) print "}"; k = $2; print "public static final class " k " {" }
      print "public static final " $1 " " $3 " = " v ";" }
    END { if (k) print "}"; print "}" }' $T/R.txt - > $R/${p//.//}/R.java
done
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.torvanex.digital.master\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-config/com/android/tools/test_config.properties
