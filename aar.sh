# Run by Maven: unpacks the AARs, links all resources into target/app.ap_, compiles R.
set -e
cd target
rm -rf aar gen && mkdir -p aar gen classes
res= pkgs=
for a in $(sed -n 's/^maven\.dependency\..*\.aar\.path=//p' aars.properties); do
  d=aar/$(basename $a .aar)
  unzip -qo $a -d $d && unzip -qo $d/classes.jar -d classes
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ -d $d/res ] || continue
  find $d/res -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  res="$res -S $d/res"
done
aapt package -f -m --auto-add-overlay --extra-packages ${pkgs#:} -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.ap_
javac -nowarn -d classes $(find gen -name R.java)
